/*
 * Describes how DealAction maps to the requery table deal_actions, and serves as the builder
 * requery fills when it creates those entities. Four delegates each name a column, read it from a
 * DealAction through its getter, and write it only into a field of this class, because writes on
 * the entity throw. $TYPE registers the four attributes and sets the creation path: a new empty
 * DealActionType from the builder factory, one builder write per column, then build() to construct
 * the immutable DealAction.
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

import java.util.UUID;

public class DealActionType {

    /**
     * Column actionId is a nullable UUID and the only indexed attribute in this type, under the
     * index name deal_action_id_idx. Entity-side set and builder-side get both throw, which leaves
     * reads on the entity and writes on the builder.
     */
    public static final AttributeDelegate<DealAction, UUID> ACTION_ID = new AttributeDelegate<DealAction, UUID>(new AttributeBuilder<DealAction, UUID>("actionId", UUID.class)
            .setProperty(new Property<DealAction, UUID>() {
                @Override public UUID get(DealAction object) {
                    return object.getActionId();
                }
                @Override public void set(DealAction object, UUID value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getActionId")
            .setBuilderProperty(new Property<DealActionType, UUID>() {
                @Override public UUID get(DealActionType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(DealActionType object, UUID value) {
                    object.actionId = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .setIndexed(true)
            .setIndexNames("deal_action_id_idx")
            .build());


    /**
     * Column dealId is a nullable UUID with no index, so lookups by dealId are not backed by
     * deal_action_id_idx.
     */
    public static final AttributeDelegate<DealAction, UUID> DEAL_ID = new AttributeDelegate<DealAction, UUID>(new AttributeBuilder<DealAction, UUID>("dealId", UUID.class)
            .setProperty(new Property<DealAction, UUID>() {
                @Override public UUID get(DealAction object) {
                    return object.getDealId();
                }
                @Override public void set(DealAction object, UUID value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getDealId")
            .setBuilderProperty(new Property<DealActionType, UUID>() {
                @Override public UUID get(DealActionType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(DealActionType object, UUID value) {
                    object.dealId = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .build());


    /**
     * Column startedAt is a non-null long with primitive getLong/setLong paths. Unlike the
     * startedAt column of the beacons type, it has no index here.
     */
    public static final NumericAttributeDelegate<DealAction, Long> STARTED_AT = new NumericAttributeDelegate<DealAction, Long>(new AttributeBuilder<DealAction, Long>("startedAt", long.class)
            .setProperty(new LongProperty<DealAction>() {
                @Override public Long get(DealAction object) {
                    return object.getStartedAt();
                }
                @Override public void set(DealAction object, Long value) {
                    throw new UnsupportedOperationException();
                }
                @Override public long getLong(DealAction object) {
                    return object.getStartedAt();
                }
                @Override public void setLong(DealAction object, long value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getStartedAt")
            .setBuilderProperty(new LongProperty<DealActionType>() {
                @Override public Long get(DealActionType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(DealActionType object, Long value) {
                    // A null Long fails on unboxing into the long field, in line with
                    // setNullable(false).
                    object.startedAt = value;
                }
                @Override public long getLong(DealActionType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void setLong(DealActionType object, long value) {
                    object.startedAt = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(false)
            .setUnique(false)
            .buildNumeric());


    /**
     * Column action holds a DealActionEnum value and is nullable. How the enum is written to the
     * database is left to requery's default mapping for enum types.
     */
    public static final AttributeDelegate<DealAction, DealActionEnum> ACTION = new AttributeDelegate<DealAction, DealActionEnum>(new AttributeBuilder<DealAction, DealActionEnum>("action", DealActionEnum.class)
            .setProperty(new Property<DealAction, DealActionEnum>() {
                @Override public DealActionEnum get(DealAction object) {
                    return object.getAction();
                }
                @Override public void set(DealAction object, DealActionEnum value) {
                    throw new UnsupportedOperationException();
                }
            })
            .setPropertyName("getAction")
            .setBuilderProperty(new Property<DealActionType, DealActionEnum>() {
                @Override public DealActionEnum get(DealActionType object) {
                    throw new UnsupportedOperationException();
                }
                @Override public void set(DealActionType object, DealActionEnum value) {
                    object.action = value;
                }
            })
            .setGenerated(false)
            .setReadOnly(false)
            .setLazy(false)
            .setNullable(true)
            .setUnique(false)
            .build());


    /**
     * Descriptor for the table deal_actions. setImmutable(true), together with the builder factory
     * and function, means rows become DealAction objects through this builder, and
     * setCacheable(true) lets them be cached.
     */
    public static final Type<DealAction> $TYPE =
        new TypeBuilder<DealAction>(DealAction.class, "deal_actions")
            .setBaseType(DealAction.class)
            .setCacheable(true)
            .setImmutable(true)
            .setReadOnly(false)
            .setStateless(true)
            .setView(false)
            .setBuilderFactory(new Supplier<DealActionType>() {
                @Override
                public DealActionType get() {
                    return new DealActionType();
                }
            })
            .setBuilderFunction(new Function<DealActionType, DealAction>() {
                @Override
                public DealAction apply(DealActionType b) {
                    return b.build();
                }
            })
            .setProxyProvider(new Function<DealAction, EntityProxy<DealAction>>() {
                @Override
                public EntityProxy<DealAction> apply(DealAction entity) {
                    // Wraps an entity in an EntityProxy bound to $TYPE, giving attribute access
                    // through the delegates above.
                    return new EntityProxy<DealAction>(entity, $TYPE);
                }
            })
            .addAttribute(DEAL_ID)
            .addAttribute(STARTED_AT)
            .addAttribute(ACTION)
            .addAttribute(ACTION_ID)
            .build();

    /**
     * Builder state, with one field per column. Unset fields keep Java defaults: null for the
     * UUIDs and action, and 0 for startedAt.
     */
    private UUID dealId;
    private UUID actionId;
    private long startedAt;
    private DealActionEnum action;

    /**
     * Private so that outside code cannot make builders; within this class, only the builder
     * factory does.
     */
    private DealActionType() { }

    /**
     * The argument order must match DealAction's constructor. dealId and actionId share the type
     * UUID, so swapping them would compile and store each value in the other's place.
     */
    DealAction build() {
        return new DealAction(dealId, actionId, startedAt, action);
    }
}
