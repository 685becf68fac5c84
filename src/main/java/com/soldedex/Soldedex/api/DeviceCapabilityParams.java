/*
 * Builds a single-page request that reports the device's build properties. Each field goes out as
 * its own parameter. The URL ends with a path segment made of the model and build id.
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;
import android.os.Build;

import org.json.JSONObject;

public class DeviceCapabilityParams extends ApiParams<String> {

    public DeviceCapabilityParams() {
        put("device_model", Build.MODEL);
        put("device_manufacturer", Build.MANUFACTURER);
        put("device_product", Build.PRODUCT);
        put("device_id", Build.ID);
        put("device_board", Build.BOARD);
        put("device_bootloader", Build.BOOTLOADER);
        put("device_brand", Build.BRAND);
        put("device_device", Build.DEVICE);
        // The SDK level is sent as its integer in string form.
        put("device_sdk_version", String.valueOf(Build.VERSION.SDK_INT));
    }

    @Override
    public String getUrl() {
        // appendPath adds the segment after the existing path and encodes it, so model "M" with
        // build id "X" gives a path ending in "device/M-X".
        return Uri.parse(SoldedexApi.urlForPath("/v1/device/")).buildUpon().appendPath(Build.MODEL + "-" + Build.ID).build().toString();
    }

    @Override
    public ApiParams<?> paramsForNextPage(JSONObject result) {
        return null;
    }
}
