package com.zalbeto.android.core.model

/**
 * Identifies a beacon by its BLE device address plus a display name.
 */
data class PhysicalId(
        /**
         * @param macAddress address of the ble device
         */
        val macAddress: String,
        /**
         * @param name short name of the device for user reference.
         */
        val name: String) : BeaconId()
