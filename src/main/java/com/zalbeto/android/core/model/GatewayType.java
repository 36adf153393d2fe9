/*
 * Registers the "gateways" table with requery for the immutable Gateway entity, and acts as the
 * builder that entity is assembled from. Each delegate reads values out of a Gateway through its
 * getter and writes incoming column values into this builder's private fields; the reverse
 * directions throw UnsupportedOperationException. Requery gets an empty builder from $TYPE's
 * factory, sets the columns, then calls the builder function, which runs build(). $TYPE gathers
 * the delegates, so they must be initialized ahead of it.
 */
package com.zalbeto.android.core.model;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.AttributeDelegate;
import io.requery.meta.NumericAttributeDelegate;
import io.requery.meta.StringAttributeDelegate;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.DoubleProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

public class GatewayType {

    /**
     * These fields mirror Gateway's constructor parameters. An unset field keeps its Java default
     * (0, 0.0, null or false) when build() runs.
     */
    private long visibleAt;
    private String bssid;
    private String ssid;
    private double distance;
    /**
     * Primitive, so the connected column cannot carry null into the entity.
     */
    private boolean connected;

    /**
     * Private, so only $TYPE's builder factory creates instances.
     */
    private GatewayType() {
    }

    /**
     * The field order here must match Gateway's constructor: visibleAt 5000, bssid "b", ssid "s",
     * distance 2.5 and connected true yield new Gateway(5000, "b", "s", 2.5, true).
     */
    Gateway build() {
        return new Gateway(visibleAt, bssid, ssid, distance, connected);
    }

    /**
     * A non-null long indexed as visible_at_idx. None of Gateway's delegates is marked as a key.
     */
    public static final NumericAttributeDelegate<Gateway, Long> VISIBLE_AT = new NumericAttributeDelegate<>(new AttributeBuilder<Gateway, Long>("visibleAt", long.class).setProperty(new LongProperty<Gateway>() {
        public Long get(Gateway instance) {
            return instance.getVisibleAt();
        }

        public void set(Gateway instance, Long value) {
            // Gateway is immutable, so entity-side setters reject writes, and values enter only
            // through the builder properties.
            throw new UnsupportedOperationException();
        }

        @Override
        public long getLong(Gateway instance) {
            return instance.getVisibleAt();
        }

        @Override
        public void setLong(Gateway instance, long value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getVisibleAt").setBuilderProperty(new LongProperty<GatewayType>() {
        // Builder-side getters throw because build() reads the fields directly instead of going
        // through these properties.
        public Long get(GatewayType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GatewayType instance, Long value) {
            // Unboxing a null Long here would throw NullPointerException, in line with
            // setNullable(false).
            instance.visibleAt = value;
        }

        @Override
        public long getLong(GatewayType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setLong(GatewayType instance, long value) {
            instance.visibleAt = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).setIndexed(true).setIndexNames(new String[]{"visible_at_idx"}).buildNumeric());

    /**
     * A nullable string built with buildString() for string-typed query expressions; its set
     * stores null unchanged.
     */
    public static final StringAttributeDelegate<Gateway, String> BSSID = new StringAttributeDelegate<>(new AttributeBuilder<Gateway, String>("bssid", String.class).setProperty(new Property<Gateway, String>() {
        public String get(Gateway instance) {
            return instance.getBssid();
        }

        public void set(Gateway instance, String value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getBssid").setBuilderProperty(new Property<GatewayType, String>() {
        public String get(GatewayType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GatewayType instance, String value) {
            instance.bssid = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString());

    /**
     * Same shape as BSSID: nullable, and stored as given.
     */
    public static final StringAttributeDelegate<Gateway, String> SSID = new StringAttributeDelegate<>(new AttributeBuilder<Gateway, String>("ssid", String.class).setProperty(new Property<Gateway, String>() {
        public String get(Gateway instance) {
            return instance.getSsid();
        }

        public void set(Gateway instance, String value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getSsid").setBuilderProperty(new Property<GatewayType, String>() {
        public String get(GatewayType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GatewayType instance, String value) {
            instance.ssid = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).buildString());

    /**
     * A non-null double. The DoubleProperty overloads let primitive values pass without boxing,
     * while set(Double) unboxes and so rejects null.
     */
    public static final NumericAttributeDelegate<Gateway, Double> DISTANCE = new NumericAttributeDelegate<>(new AttributeBuilder<Gateway, Double>("distance", double.class).setProperty(new DoubleProperty<Gateway>() {
        public Double get(Gateway instance) {
            return instance.getDistance();
        }

        public void set(Gateway instance, Double value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public double getDouble(Gateway instance) {
            return instance.getDistance();
        }

        @Override
        public void setDouble(Gateway instance, double value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getDistance").setBuilderProperty(new DoubleProperty<GatewayType>() {
        public Double get(GatewayType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GatewayType instance, Double value) {
            instance.distance = value;
        }

        @Override
        public double getDouble(GatewayType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setDouble(GatewayType instance, double value) {
            instance.distance = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric());

    /**
     * Declared with boolean.class and a BooleanProperty so it maps to the primitive field, and
     * built with plain build() rather than buildNumeric().
     */
    public static final AttributeDelegate<Gateway, Boolean> CONNECTED = new AttributeDelegate<>(new AttributeBuilder<Gateway, Boolean>("connected", boolean.class).setProperty(new BooleanProperty<Gateway>() {
        public Boolean get(Gateway instance) {
            return instance.getConnected();
        }

        public void set(Gateway instance, Boolean value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean getBoolean(Gateway instance) {
            return instance.getConnected();
        }

        @Override
        public void setBoolean(Gateway instance, boolean value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getConnected").setBuilderProperty(new BooleanProperty<GatewayType>() {
        public Boolean get(GatewayType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GatewayType instance, Boolean value) {
            // This unboxes, so a null Boolean would throw NullPointerException; the column is
            // declared non-nullable accordingly.
            instance.connected = value;
        }

        @Override
        public boolean getBoolean(GatewayType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setBoolean(GatewayType instance, boolean value) {
            instance.connected = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build());

    /**
     * Declared after all the delegates because static initializers run in order; above them,
     * addAttribute would be handed nulls. The type is named "gateways" and flagged immutable and
     * stateless, matching the builder hooks that follow.
     */
    public static final Type<Gateway> $TYPE =
            new TypeBuilder<Gateway>(Gateway.class, "gateways")
                    .setBaseType(Gateway.class)
                    .setCacheable(true)
                    .setImmutable(true)
                    .setReadOnly(false)
                    .setStateless(true)
                    .setView(false)
                    .setBuilderFactory(new Supplier<GatewayType>() {
                        public GatewayType get() {
                            // Returns a new empty builder on each call, so values from one row
                            // cannot carry into the next.
                            return new GatewayType();
                        }
                    })
                    .setBuilderFunction(new Function<GatewayType, Gateway>() {
                        public Gateway apply(GatewayType builder) {
                            // Turns the filled builder into a Gateway via build().
                            return builder.build();
                        }
                    })
                    .setProxyProvider(new Function<Gateway, EntityProxy<Gateway>>() {
                        public EntityProxy<Gateway> apply(Gateway entity) {
                            // The $TYPE reference is read when apply runs, after $TYPE is
                            // assigned, not during its own initializer.
                            return new EntityProxy<Gateway>(entity, $TYPE);
                        }
                    })

                    .addAttribute(DISTANCE)
                    .addAttribute(BSSID)
                    .addAttribute(VISIBLE_AT)
                    .addAttribute(CONNECTED)
                    .addAttribute(SSID)
                    .build();
}
