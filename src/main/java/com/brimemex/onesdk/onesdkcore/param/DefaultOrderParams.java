package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

/**
 * The game's order as the OneSDK server takes it, for channels with no order fields of their own.
 */
public class DefaultOrderParams extends BaseOrderParams {

    public DefaultOrderParams(OneSDKOrderParams orderParams) {
        put("cp_order_id", orderParams.getCpOrderId());
        put("product_id", orderParams.getProductId());
        put("product_name", orderParams.getProductName());
        put("product_count", String.valueOf(orderParams.getProductCount()));
        put("server_id", orderParams.getServerId());
        put("role_id", orderParams.getRoleId());
        put("role_name", orderParams.getRoleName());
        put("extra", orderParams.getExtra());
    }
}
