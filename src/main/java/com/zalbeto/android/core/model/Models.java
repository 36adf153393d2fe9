package com.zalbeto.android.core.model;

import io.requery.meta.EntityModel;
import io.requery.meta.EntityModelBuilder;

/**
 * Requery entity model of the SDK's database: the types of every stored entity.
 */
public class Models {

    /**
     * requery knows only the types added here, so every new stored entity needs its own addType
     * line.
     */
    public static final EntityModel DEFAULT = new EntityModelBuilder("default")
            .addType(BeaconEntityType.$TYPE)
            .addType(DealActionType.$TYPE)
            .addType(GatewayType.$TYPE)
            .addType(GDPRQuestionResponseType.$TYPE)
            .addType(LocationType.$TYPE)
            .build();

    private Models() {
    }
}
