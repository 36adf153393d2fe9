/*
 * Describes how BeaconEntity maps to the requery table "beacons", and also acts as the builder
 * requery fills to create those entities. Each public static delegate names one column, reads its
 * value from a BeaconEntity through the entity's getter, and writes it into a field of this class,
 * because the entity side refuses writes. $TYPE gathers the nine attributes and wires the steps
 * for making an entity from a row: the builder factory makes an empty BeaconEntityType, each
 * column value is written through its builder property, and the builder function then calls
 * build() to construct the immutable BeaconEntity in one constructor call.
 */
package com.zalbeto.android.core.model;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.AttributeDelegate;
import io.requery.meta.NumericAttributeDelegate;
import io.requery.meta.StringAttributeDelegate;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.DoubleProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.util.UUID;

public class BeaconEntityType {

    /**
     * Column startedAt is a non-null long read through getStartedAt. It is the only attribute in
     * this type marked indexed, under the index name scan_ts_idx, which backs queries that filter
     * or sort beacons by this value.
     */
    public static final NumericAttributeDelegate<BeaconEntity, Long> STARTED_AT = new NumericAttributeDelegate<BeaconEntity, Long>(new AttributeBuilder<BeaconEntity, Long>("startedAt", long.class)
            .setProperty(new LongProperty<BeaconEntity>() {
                @Override public Long get(BeaconEntity object) {
                    return object.getStartedAt();
                }
                @Override public void set(BeaconEntity object, Long value) {
                    // Writes to the entity are rejected, as with every column here, because the
                    // type is declared immutable. A value reaches a BeaconEntity only through the
                    // builder field and build().
                    throw new UnsupportedOperationException();
                }
                // This primitive getter lets requery read the value without boxing it into a Long.
                @Override public long getLong(BeaconEntity object) {
                    return object.getStartedAt();
                }
                @Override public void setLong(BeaconEntity object, long value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getStartedAt")
            .setBuilderProperty(new LongProperty<BeaconEntityType>() {
                @Override public Long get(BeaconEntityType object) {
                    // The builder is write-only and any attempt to read from it throws, so its
                    // fields are consumed only by build().
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, Long value) {
                    // Auto-unboxing into the long field means a null value here throws
                    // NullPointerException. With setNullable(false), a non-null value is expected.
                    object.startedAt = value;
                }
                @Override public long getLong(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void setLong(BeaconEntityType object, long value) {
                    object.startedAt = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .setIndexed(true)
            .setIndexNames("scan_ts_idx")
            .buildNumeric());


    /**
     * Column groupTs is a non-null long shaped exactly like STARTED_AT but without an index, so
     * filtering on it is not backed by scan_ts_idx.
     */
    public static final NumericAttributeDelegate<BeaconEntity, Long> GROUP_TS = new NumericAttributeDelegate<BeaconEntity, Long>(new AttributeBuilder<BeaconEntity, Long>("groupTs", long.class)
            .setProperty(new LongProperty<BeaconEntity>() {
                @Override public Long get(BeaconEntity object) {
                    return object.getGroupTs();
                }
                @Override public void set(BeaconEntity object, Long value) {
                    throw new UnsupportedOperationException();
                }
                @Override public long getLong(BeaconEntity object) {
                    return object.getGroupTs();
                }
                @Override public void setLong(BeaconEntity object, long value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getGroupTs")
            .setBuilderProperty(new LongProperty<BeaconEntityType>() {
                @Override public Long get(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, Long value) {
                    object.groupTs = value;
                }
                @Override public long getLong(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void setLong(BeaconEntityType object, long value) {
                    object.groupTs = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric());


    /**
     * Column ibeaconUuid holds a java.util.UUID and is nullable. It uses plain Property rather
     * than a primitive variant because UUID has no primitive form, and how it is stored in the
     * database is left to requery's type mapping.
     */
    public static final AttributeDelegate<BeaconEntity, UUID> IBEACON_UUID = new AttributeDelegate<BeaconEntity, UUID>(new AttributeBuilder<BeaconEntity, UUID>("ibeaconUuid", UUID.class)
            .setProperty(new Property<BeaconEntity, UUID>() {
                @Override public UUID get(BeaconEntity object) {
                    return object.getIbeaconUuid();
                }
                @Override public void set(BeaconEntity object, UUID value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getIbeaconUuid")
            .setBuilderProperty(new Property<BeaconEntityType, UUID>() {
                @Override public UUID get(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, UUID value) {
                    // If no value is set, the builder field stays null and build() passes null to
                    // the entity.
                    object.ibeaconUuid = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .build());


    /**
     * Column ibeaconMajor is a non-null int. Like the other primitive columns, it pairs the boxed
     * get/set with getInt/setInt so values can move without boxing.
     */
    public static final NumericAttributeDelegate<BeaconEntity, Integer> IBEACON_MAJOR = new NumericAttributeDelegate<BeaconEntity, Integer>(new AttributeBuilder<BeaconEntity, Integer>("ibeaconMajor", int.class)
            .setProperty(new IntProperty<BeaconEntity>() {
                @Override public Integer get(BeaconEntity object) {
                    return object.getIbeaconMajor();
                }
                @Override public void set(BeaconEntity object, Integer value) {
                    throw new UnsupportedOperationException();
                }
                @Override public int getInt(BeaconEntity object) {
                    return object.getIbeaconMajor();
                }
                @Override public void setInt(BeaconEntity object, int value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getIbeaconMajor")
            .setBuilderProperty(new IntProperty<BeaconEntityType>() {
                @Override public Integer get(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, Integer value) {
                    object.ibeaconMajor = value;
                }
                @Override public int getInt(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void setInt(BeaconEntityType object, int value) {
                    object.ibeaconMajor = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric());


    /**
     * Column ibeaconMinor mirrors ibeaconMajor: a non-null int, not indexed, and writable only
     * through the builder.
     */
    public static final NumericAttributeDelegate<BeaconEntity, Integer> IBEACON_MINOR = new NumericAttributeDelegate<BeaconEntity, Integer>(new AttributeBuilder<BeaconEntity, Integer>("ibeaconMinor", int.class)
            .setProperty(new IntProperty<BeaconEntity>() {
                @Override public Integer get(BeaconEntity object) {
                    return object.getIbeaconMinor();
                }
                @Override public void set(BeaconEntity object, Integer value) {
                    throw new UnsupportedOperationException();
                }
                @Override public int getInt(BeaconEntity object) {
                    return object.getIbeaconMinor();
                }
                @Override public void setInt(BeaconEntity object, int value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getIbeaconMinor")
            .setBuilderProperty(new IntProperty<BeaconEntityType>() {
                @Override public Integer get(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, Integer value) {
                    // A null Integer here fails on unboxing into the int field, which matches the
                    // non-null setting.
                    object.ibeaconMinor = value;
                }
                @Override public int getInt(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void setInt(BeaconEntityType object, int value) {
                    object.ibeaconMinor = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric());


    /**
     * Column name is a nullable String. It is built with buildString, which gives the delegate
     * string-specific query operations on top of the common ones.
     */
    public static final StringAttributeDelegate<BeaconEntity, String> NAME = new StringAttributeDelegate<BeaconEntity, String>(new AttributeBuilder<BeaconEntity, String>("name", String.class)
            .setProperty(new Property<BeaconEntity, String>() {
                @Override public String get(BeaconEntity object) {
                    return object.getName();
                }
                @Override public void set(BeaconEntity object, String value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getName")
            .setBuilderProperty(new Property<BeaconEntityType, String>() {
                @Override public String get(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, String value) {
                    object.name = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString());


    /**
     * Column macAddress is another nullable String. Nothing here enforces a format, and
     * setUnique(false) allows the same address in many rows.
     */
    public static final StringAttributeDelegate<BeaconEntity, String> MAC_ADDRESS = new StringAttributeDelegate<BeaconEntity, String>(new AttributeBuilder<BeaconEntity, String>("macAddress", String.class)
            .setProperty(new Property<BeaconEntity, String>() {
                @Override public String get(BeaconEntity object) {
                    return object.getMacAddress();
                }
                @Override public void set(BeaconEntity object, String value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getMacAddress")
            .setBuilderProperty(new Property<BeaconEntityType, String>() {
                @Override public String get(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, String value) {
                    object.macAddress = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .buildString());


    /**
     * Column distance is a non-null double using DoubleProperty, so getDouble and setDouble avoid
     * boxing. If no value is written, the builder keeps 0.0.
     */
    public static final NumericAttributeDelegate<BeaconEntity, Double> DISTANCE = new NumericAttributeDelegate<BeaconEntity, Double>(new AttributeBuilder<BeaconEntity, Double>("distance", double.class)
            .setProperty(new DoubleProperty<BeaconEntity>() {
                @Override public Double get(BeaconEntity object) {
                    return object.getDistance();
                }
                @Override public void set(BeaconEntity object, Double value) {
                    throw new UnsupportedOperationException();
                }
                @Override public double getDouble(BeaconEntity object) {
                    return object.getDistance();
                }
                @Override public void setDouble(BeaconEntity object, double value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getDistance")
            .setBuilderProperty(new DoubleProperty<BeaconEntityType>() {
                @Override public Double get(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, Double value) {
                    object.distance = value;
                }
                @Override public double getDouble(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void setDouble(BeaconEntityType object, double value) {
                    object.distance = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric());


    /**
     * Column rssi is a non-null int with the same split as the other numeric columns: it is read
     * from the entity and written to the builder.
     */
    public static final NumericAttributeDelegate<BeaconEntity, Integer> RSSI = new NumericAttributeDelegate<BeaconEntity, Integer>(new AttributeBuilder<BeaconEntity, Integer>("rssi", int.class)
            .setProperty(new IntProperty<BeaconEntity>() {
                @Override public Integer get(BeaconEntity object) {
                    return object.getRssi();
                }
                @Override public void set(BeaconEntity object, Integer value) {
                    throw new UnsupportedOperationException();
                }
                @Override public int getInt(BeaconEntity object) {
                    return object.getRssi();
                }
                @Override public void setInt(BeaconEntity object, int value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getRssi")
            .setBuilderProperty(new IntProperty<BeaconEntityType>() {
                @Override public Integer get(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(BeaconEntityType object, Integer value) {
                    object.rssi = value;
                }
                @Override public int getInt(BeaconEntityType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void setInt(BeaconEntityType object, int value) {
                    object.rssi = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric());


    /**
     * Type descriptor tying everything together for the table beacons. setImmutable(true),
     * together with the builder factory and builder function, makes requery create entities
     * through this builder instead of setting fields on an existing instance. setCacheable(true)
     * lets loaded entities be kept in requery's entity cache.
     */
    public static final Type<BeaconEntity> $TYPE =
        new TypeBuilder<BeaconEntity>(BeaconEntity.class, "beacons")
            .setBaseType(BeaconEntity.class)
            .setCacheable(true)
            .setImmutable(true)
            .setReadOnly(false)
            .setStateless(true)
            .setView(false)
            .setBuilderFactory(new Supplier<BeaconEntityType>() {
                @Override
                public BeaconEntityType get() {
                    // Each entity starts from a fresh builder whose fields hold Java defaults: 0
                    // for the numbers and null for the UUID and the Strings.
                    return new BeaconEntityType();
                }
            })
            .setBuilderFunction(new Function<BeaconEntityType, BeaconEntity>() {
                @Override
                public BeaconEntity apply(BeaconEntityType b) {
                    // Meant to run after the column values have been written, turning the filled
                    // builder into a BeaconEntity.
                    return b.build();
                }
            })
            .setProxyProvider(new Function<BeaconEntity, EntityProxy<BeaconEntity>>() {
                @Override
                public EntityProxy<BeaconEntity> apply(BeaconEntity entity) {
                    // Wraps an entity in an EntityProxy bound to $TYPE, which gives requery
                    // attribute-level access to the entity through the delegates above.
                    return new EntityProxy<BeaconEntity>(entity, $TYPE);
                }
            })
            .addAttribute(IBEACON_MAJOR)
            .addAttribute(RSSI)
            .addAttribute(STARTED_AT)
            .addAttribute(DISTANCE)
            .addAttribute(IBEACON_MINOR)
            .addAttribute(GROUP_TS)
            .addAttribute(IBEACON_UUID)
            .addAttribute(NAME)
            .addAttribute(MAC_ADDRESS)
            .build();

    /**
     * Builder state, with one field per column. Each field is set only by the matching builder
     * property, and any field left unset keeps its Java default.
     */
    private long startedAt;
    private long groupTs;
    private UUID ibeaconUuid;
    private int ibeaconMajor;
    private int ibeaconMinor;
    private String name;
    private String macAddress;
    private double distance;
    private int rssi;

    /**
     * Private so that outside code cannot create builders; within this class, only the builder
     * factory does.
     */
    private BeaconEntityType() { }

    /**
     * Package-private, and passes the nine fields in the entity constructor's order. A change to
     * BeaconEntity's constructor parameters must be mirrored here; for example, swapping
     * ibeaconMajor and ibeaconMinor would still compile but store the two values crossed.
     */
    BeaconEntity build() {
        return new BeaconEntity(startedAt, groupTs, ibeaconUuid, ibeaconMajor, ibeaconMinor, name, macAddress, distance, rssi);
    }
}
