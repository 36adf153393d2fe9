/*
 * Registers the "locations" table with requery for the immutable Location entity, and serves as
 * the mutable builder used to assemble one. Each of the five delegates pairs a getter on Location,
 * used to read values out, with a setter on this builder, used to load column values in; the
 * opposite directions throw. Requery takes a fresh builder from $TYPE's factory and fills the
 * fields, then the builder function calls build() to create the Location. Every column is a
 * non-null primitive, so each builder setter that takes a boxed value fails on null.
 */
package com.zalbeto.android.core.model;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttributeDelegate;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.DoubleProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

public class LocationType {

    /**
     * These fields mirror Location's constructor parameters. Any field no setter reaches is passed
     * to build() as 0 or 0.0.
     */
    private long startedAt;
    private double latitude;
    private double longitude;
    private double altitude;
    private double accuracy;

    /**
     * Private, which leaves $TYPE's builder factory as the only way to obtain an instance.
     */
    private LocationType() {
    }

    /**
     * Arguments follow the constructor order, not the order the attributes were added to $TYPE:
     * startedAt 100, latitude 1.5, longitude 2.5, altitude 30 and accuracy 4 give new
     * Location(100, 1.5, 2.5, 30.0, 4.0).
     */
    Location build() {
        return new Location(startedAt, latitude, longitude, altitude, accuracy);
    }

    /**
     * A non-null long indexed as locations_started_at_idx. No delegate in this type is marked as a
     * key.
     */
    public static final NumericAttributeDelegate<Location, Long> STARTED_AT = new NumericAttributeDelegate<>(new AttributeBuilder<Location, Long>("startedAt", long.class).setProperty(new LongProperty<Location>() {
        public Long get(Location instance) {
            return instance.getStartedAt();
        }

        public void set(Location instance, Long value) {
            // Location exposes only getters, so writing through an entity property is unsupported.
            throw new UnsupportedOperationException();
        }

        @Override
        public long getLong(Location instance) {
            return instance.getStartedAt();
        }

        @Override
        public void setLong(Location instance, long value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getStartedAt").setBuilderProperty(new LongProperty<LocationType>() {
        // Builder getters throw because build() reads the fields directly.
        public Long get(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(LocationType instance, Long value) {
            // Unboxing a null Long throws NullPointerException, consistent with
            // setNullable(false).
            instance.startedAt = value;
        }

        @Override
        public long getLong(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setLong(LocationType instance, long value) {
            // Primitive path that stores an unboxed long without allocating a Long.
            instance.startedAt = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).setIndexed(true).setIndexNames(new String[]{"locations_started_at_idx"}).buildNumeric());

    /**
     * A non-null double read through getLatitude(). It has the same getter-only and setter-only
     * split as STARTED_AT, but no index.
     */
    public static final NumericAttributeDelegate<Location, Double> LATITUDE = new NumericAttributeDelegate<>(new AttributeBuilder<Location, Double>("latitude", double.class).setProperty(new DoubleProperty<Location>() {
        public Double get(Location instance) {
            return instance.getLatitude();
        }

        public void set(Location instance, Double value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public double getDouble(Location instance) {
            return instance.getLatitude();
        }

        @Override
        public void setDouble(Location instance, double value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getLatitude").setBuilderProperty(new DoubleProperty<LocationType>() {
        public Double get(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(LocationType instance, Double value) {
            // This unboxes, so null fails here just as it does for startedAt.
            instance.latitude = value;
        }

        @Override
        public double getDouble(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setDouble(LocationType instance, double value) {
            instance.latitude = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric());

    /**
     * Same shape as LATITUDE, applied to the longitude value.
     */
    public static final NumericAttributeDelegate<Location, Double> LONGITUDE = new NumericAttributeDelegate<>(new AttributeBuilder<Location, Double>("longitude", double.class).setProperty(new DoubleProperty<Location>() {
        public Double get(Location instance) {
            return instance.getLongitude();
        }

        public void set(Location instance, Double value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public double getDouble(Location instance) {
            return instance.getLongitude();
        }

        @Override
        public void setDouble(Location instance, double value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getLongitude").setBuilderProperty(new DoubleProperty<LocationType>() {
        public Double get(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(LocationType instance, Double value) {
            instance.longitude = value;
        }

        @Override
        public double getDouble(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setDouble(LocationType instance, double value) {
            instance.longitude = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric());

    /**
     * Same shape again: altitude is a plain non-null double with no index.
     */
    public static final NumericAttributeDelegate<Location, Double> ALTITUDE = new NumericAttributeDelegate<>(new AttributeBuilder<Location, Double>("altitude", double.class).setProperty(new DoubleProperty<Location>() {
        public Double get(Location instance) {
            return instance.getAltitude();
        }

        public void set(Location instance, Double value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public double getDouble(Location instance) {
            return instance.getAltitude();
        }

        @Override
        public void setDouble(Location instance, double value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getAltitude").setBuilderProperty(new DoubleProperty<LocationType>() {
        public Double get(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(LocationType instance, Double value) {
            instance.altitude = value;
        }

        @Override
        public double getDouble(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setDouble(LocationType instance, double value) {
            instance.altitude = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric());

    /**
     * The last of the doubles, mirroring the others: non-null and not indexed.
     */
    public static final NumericAttributeDelegate<Location, Double> ACCURACY = new NumericAttributeDelegate<>(new AttributeBuilder<Location, Double>("accuracy", double.class).setProperty(new DoubleProperty<Location>() {
        public Double get(Location instance) {
            return instance.getAccuracy();
        }

        public void set(Location instance, Double value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public double getDouble(Location instance) {
            return instance.getAccuracy();
        }

        @Override
        public void setDouble(Location instance, double value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getAccuracy").setBuilderProperty(new DoubleProperty<LocationType>() {
        public Double get(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(LocationType instance, Double value) {
            instance.accuracy = value;
        }

        @Override
        public double getDouble(LocationType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setDouble(LocationType instance, double value) {
            // Primitive setter that stores the value without boxing.
            instance.accuracy = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric());

    /**
     * This must follow every delegate because static fields initialize top to bottom; placed
     * earlier, addAttribute would receive nulls. The attributes are added in a different order
     * than the constructor takes them, which does not affect build(), since it reads named fields.
     */
    public static final Type<Location> $TYPE =
            new TypeBuilder<Location>(Location.class, "locations")
                    .setBaseType(Location.class)
                    .setCacheable(true)
                    .setImmutable(true)
                    .setReadOnly(false)
                    .setStateless(true)
                    .setView(false)
                    .setBuilderFactory(new Supplier<LocationType>() {
                        public LocationType get() {
                            // Returns a fresh empty builder per call, so no row's values linger
                            // into another.
                            return new LocationType();
                        }
                    })
                    .setBuilderFunction(new Function<LocationType, Location>() {
                        public Location apply(LocationType builder) {
                            // Finishes a filled builder into an immutable Location.
                            return builder.build();
                        }
                    })
                    .setProxyProvider(new Function<Location, EntityProxy<Location>>() {
                        public EntityProxy<Location> apply(Location entity) {
                            // $TYPE is read only when apply runs, after the static initializer has
                            // assigned it.
                            return new EntityProxy<Location>(entity, $TYPE);
                        }
                    })

                    .addAttribute(STARTED_AT)
                    .addAttribute(LONGITUDE)
                    .addAttribute(ALTITUDE)
                    .addAttribute(LATITUDE)
                    .addAttribute(ACCURACY)
                    .build();
}
