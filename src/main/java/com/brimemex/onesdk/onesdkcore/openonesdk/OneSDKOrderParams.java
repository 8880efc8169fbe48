/*
 * Collects the game's purchase request through setters, and validate checks only the two ids and
 * the count before the order is used. The other fields are free-form and may stay null. Because
 * productCount starts at 1, a caller that never sets it still passes validation.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.util.exception.OrderParamsException;

/**
 * The game's order: its own order id, the product and the buying role.
 */
public class OneSDKOrderParams {

    private String cpOrderId;
    private String productId;
    private String productName;
    /**
     * Defaults to 1, so a single-item purchase needs no setter call. Setting 0 or a negative value
     * makes validate throw.
     */
    private int productCount = 1;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Free-form text passed along unchanged; validate never looks at it.
     */
    private String extra;

    /**
     * Throws OrderParamsException when the order id or product id is empty or the count is not
     * positive.
     */
    public void validate() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset id fails here. The
        // checks stop at the first failure: an order missing both ids reports only cpOrderId.
        if (TextUtils.isEmpty(cpOrderId)) {
            throw new OrderParamsException("cpOrderId is empty");
        }
        if (TextUtils.isEmpty(productId)) {
            throw new OrderParamsException("productId is empty");
        }
        if (productCount <= 0) {
            throw new OrderParamsException("productCount <= 0");
        }
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
