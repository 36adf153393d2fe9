/*
 * Describes the "gdpr" table to requery for an immutable GDPRQuestionResponse entity, and also
 * acts as the mutable builder that entity is assembled from. Each attribute delegate pairs a
 * getter on the entity, used to read values out, with a setter on this builder, used to load
 * column values in. The entity-side setters and builder-side getters all throw. To materialize a
 * row, requery takes an empty builder from $TYPE's factory, feeds each column through the builder
 * properties, then calls the builder function, which runs build().
 */
package com.zalbeto.android.core.model;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.AttributeDelegate;
import io.requery.meta.NumericAttributeDelegate;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

public class GDPRQuestionResponseType {

    /**
     * These fields mirror the constructor parameters of GDPRQuestionResponse. Any field no builder
     * property touches keeps its Java default (0 for the longs, null for the objects) when build()
     * runs.
     */
    private long id;
    private long adIdHash;
    private long dateTime;
    private PrivacyOption privacyOption;
    /**
     * Boxed rather than primitive, so a SQL null in the nullable synced column survives into the
     * entity instead of failing to unbox.
     */
    private Boolean synced;

    /**
     * Private, so the builder factory in $TYPE is the only source of instances, and each call
     * there yields a fresh, empty builder.
     */
    private GDPRQuestionResponseType() {
    }

    /**
     * Invoked by $TYPE's builder function once the columns are set. The argument order must match
     * the entity constructor: id 7, adIdHash 42, dateTime 1000, a null privacyOption and synced
     * true become new GDPRQuestionResponse(7, 42, 1000, null, true).
     */
    GDPRQuestionResponse build() {
        return new GDPRQuestionResponse(id, adIdHash, dateTime, privacyOption, synced);
    }

    /**
     * Primary key, flagged generated and read-only, so its value comes from the database rather
     * than from the entity; the entity property only reads it through getId().
     */
    public static final NumericAttributeDelegate<GDPRQuestionResponse, Long> ID = new NumericAttributeDelegate<>(new AttributeBuilder<GDPRQuestionResponse, Long>("id", long.class).setProperty(new LongProperty<GDPRQuestionResponse>() {
        public Long get(GDPRQuestionResponse instance) {
            return instance.getId();
        }

        public void set(GDPRQuestionResponse instance, Long value) {
            // The entity is immutable, so writing through an entity property is unsupported;
            // values reach an instance only through the builder properties and the constructor.
            throw new UnsupportedOperationException();
        }

        @Override
        public long getLong(GDPRQuestionResponse instance) {
            return instance.getId();
        }

        @Override
        public void setLong(GDPRQuestionResponse instance, long value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getId").setBuilderProperty(new LongProperty<GDPRQuestionResponseType>() {
        // Builder properties are write-only, because build() reads the fields directly and nothing
        // here reads through them.
        public Long get(GDPRQuestionResponseType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GDPRQuestionResponseType instance, Long value) {
            // Assigning a Long to the primitive field unboxes it, so a null value would throw
            // NullPointerException, in line with setNullable(false).
            instance.id = value;
        }

        @Override
        public long getLong(GDPRQuestionResponseType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setLong(GDPRQuestionResponseType instance, long value) {
            // Primitive overload that sets the key from a long without boxing.
            instance.id = value;
        }
    }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).buildNumeric());

    /**
     * A writable, non-null long stored on an index named gdpr_ad_id_idx. Apart from the index, it
     * follows the same getter-only and setter-only split as ID.
     */
    public static final NumericAttributeDelegate<GDPRQuestionResponse, Long> AD_ID_HASH = new NumericAttributeDelegate<>(new AttributeBuilder<GDPRQuestionResponse, Long>("adIdHash", long.class).setProperty(new LongProperty<GDPRQuestionResponse>() {
        public Long get(GDPRQuestionResponse instance) {
            return instance.getAdIdHash();
        }

        public void set(GDPRQuestionResponse instance, Long value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public long getLong(GDPRQuestionResponse instance) {
            return instance.getAdIdHash();
        }

        @Override
        public void setLong(GDPRQuestionResponse instance, long value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getAdIdHash").setBuilderProperty(new LongProperty<GDPRQuestionResponseType>() {
        public Long get(GDPRQuestionResponseType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GDPRQuestionResponseType instance, Long value) {
            instance.adIdHash = value;
        }

        @Override
        public long getLong(GDPRQuestionResponseType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setLong(GDPRQuestionResponseType instance, long value) {
            instance.adIdHash = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).setIndexed(true).setIndexNames(new String[]{"gdpr_ad_id_idx"}).buildNumeric());

    /**
     * A non-null, non-indexed long with the same split, so a null Long also fails to unbox in its
     * set.
     */
    public static final NumericAttributeDelegate<GDPRQuestionResponse, Long> DATE_TIME = new NumericAttributeDelegate<>(new AttributeBuilder<GDPRQuestionResponse, Long>("dateTime", long.class).setProperty(new LongProperty<GDPRQuestionResponse>() {
        public Long get(GDPRQuestionResponse instance) {
            return instance.getDateTime();
        }

        public void set(GDPRQuestionResponse instance, Long value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public long getLong(GDPRQuestionResponse instance) {
            return instance.getDateTime();
        }

        @Override
        public void setLong(GDPRQuestionResponse instance, long value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getDateTime").setBuilderProperty(new LongProperty<GDPRQuestionResponseType>() {
        public Long get(GDPRQuestionResponseType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GDPRQuestionResponseType instance, Long value) {
            instance.dateTime = value;
        }

        @Override
        public long getLong(GDPRQuestionResponseType instance) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setLong(GDPRQuestionResponseType instance, long value) {
            instance.dateTime = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).buildNumeric());

    /**
     * An object-typed attribute, so it uses plain Property and build() instead of a numeric
     * variant, and it is declared nullable.
     */
    public static final AttributeDelegate<GDPRQuestionResponse, PrivacyOption> PRIVACY_OPTION = new AttributeDelegate<>(new AttributeBuilder<GDPRQuestionResponse, PrivacyOption>("privacyOption", PrivacyOption.class).setProperty(new Property<GDPRQuestionResponse, PrivacyOption>() {
        public PrivacyOption get(GDPRQuestionResponse instance) {
            return instance.getPrivacyOption();
        }

        public void set(GDPRQuestionResponse instance, PrivacyOption value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getPrivacyOption").setBuilderProperty(new Property<GDPRQuestionResponseType, PrivacyOption>() {
        public PrivacyOption get(GDPRQuestionResponseType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GDPRQuestionResponseType instance, PrivacyOption value) {
            // Stored as given, null included, and passed straight to the entity constructor.
            instance.privacyOption = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build());

    /**
     * A nullable column declared with the boxed Boolean class, consistent with the boxed synced
     * field.
     */
    public static final AttributeDelegate<GDPRQuestionResponse, Boolean> SYNCED = new AttributeDelegate<>(new AttributeBuilder<GDPRQuestionResponse, Boolean>("synced", Boolean.class).setProperty(new Property<GDPRQuestionResponse, Boolean>() {
        public Boolean get(GDPRQuestionResponse instance) {
            return instance.getSynced();
        }

        public void set(GDPRQuestionResponse instance, Boolean value) {
            throw new UnsupportedOperationException();
        }
    }).setPropertyName("getSynced").setBuilderProperty(new Property<GDPRQuestionResponseType, Boolean>() {
        public Boolean get(GDPRQuestionResponseType instance) {
            throw new UnsupportedOperationException();
        }

        public void set(GDPRQuestionResponseType instance, Boolean value) {
            // No unboxing happens here, so a null from the row is kept.
            instance.synced = value;
        }
    }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build());

    /**
     * Static fields initialize in textual order, so this must stay below the five delegates;
     * placed above them, each addAttribute would receive null. The type is flagged immutable and
     * stateless, and values enter through the builder hooks that follow.
     */
    public static final Type<GDPRQuestionResponse> $TYPE =
            new TypeBuilder<GDPRQuestionResponse>(GDPRQuestionResponse.class, "gdpr")
                    .setBaseType(GDPRQuestionResponse.class)
                    .setCacheable(true)
                    .setImmutable(true)
                    .setReadOnly(false)
                    .setStateless(true)
                    .setView(false)
                    .setBuilderFactory(new Supplier<GDPRQuestionResponseType>() {
                        // Returns a new empty builder on every call, so values cannot leak from
                        // one row into another.
                        public GDPRQuestionResponseType get() {
                            return new GDPRQuestionResponseType();
                        }
                    })
                    .setBuilderFunction(new Function<GDPRQuestionResponseType, GDPRQuestionResponse>() {
                        // Converts a filled builder into the immutable entity via build().
                        public GDPRQuestionResponse apply(GDPRQuestionResponseType builder) {
                            return builder.build();
                        }
                    })
                    .setProxyProvider(new Function<GDPRQuestionResponse, EntityProxy<GDPRQuestionResponse>>() {
                        public EntityProxy<GDPRQuestionResponse> apply(GDPRQuestionResponse entity) {
                            // $TYPE is read inside the method body, which runs only after $TYPE
                            // has been assigned.
                            return new EntityProxy<GDPRQuestionResponse>(entity, $TYPE);
                        }
                    })

                    .addAttribute(PRIVACY_OPTION)
                    .addAttribute(SYNCED)
                    .addAttribute(AD_ID_HASH)
                    .addAttribute(ID)
                    .addAttribute(DATE_TIME)
                    .build();
}
