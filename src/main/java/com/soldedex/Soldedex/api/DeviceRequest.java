/*
 * Registers the device by sending its android.os.Build model, maker, product, ID, board,
 * bootloader, brand, device name and SDK level as string params. The URL ends in one path segment
 * formed from the model and the build ID. No next page exists.
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;

import org.json.JSONObject;

public final class DeviceRequest extends ApiRequest<String> {
    public DeviceRequest() {
        put("device_model", android.os.Build.MODEL);
        put("device_manufacturer", android.os.Build.MANUFACTURER);
        put("device_product", android.os.Build.PRODUCT);
        put("device_id", android.os.Build.ID);
        put("device_board", android.os.Build.BOARD);
        put("device_bootloader", android.os.Build.BOOTLOADER);
        put("device_brand", android.os.Build.BRAND);
        put("device_device", android.os.Build.DEVICE);
        put("device_sdk_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
    }

    @Override
    public String getUrl() {
        Uri.Builder builder = Uri.parse( SoldedexApi.urlForPath("/v1/device/") ).buildUpon();
        // appendPath encodes the segment. For example, model "X 1" with ID "AB" becomes
        // ".../v1/device/X%201-AB".
        builder.appendPath(android.os.Build.MODEL + "-" + android.os.Build.ID);
        String url = builder.build().toString();
        return url;
    }

    @Override
    public ApiRequest<?> paramsForNextPage(JSONObject response) {
        return null;
    }
}
