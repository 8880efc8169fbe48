/*
 * Parsed reply listing events that are still to be reported. The outer bean only wraps the
 * eventsUnLogged list. Each UnLoggedEvent carries the event name, a string-to-string value map,
 * the player, role and server ids, and the purchase fields money, currency and productId, all
 * read-only through getters.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Result of /user_event/get: the player's server-side events the client has not reported yet.
 */
public class UserEventGetBean {

    /**
     * Null rather than empty when the reply has no eventsUnLogged key, so check it before
     * iterating.
     */
    @Expose
    @SerializedName("eventsUnLogged")
    private List<UnLoggedEvent> eventsUnLogged;

    public List<UnLoggedEvent> getEventsUnLogged() {
        return eventsUnLogged;
    }

    @Override
    public String toString() {
        return "UserEventGetBean{" + "eventsUnLogged=" + eventsUnLogged + '}';
    }

    /**
     * One event; "thirdpay" events carry a purchase (money, currency, product), the others their
     * own values in eventValue.
     */
    public static class UnLoggedEvent {

        @Expose
        @SerializedName("eventName")
        private String eventName;

        /**
         * Null when the reply omits eventValue; each key and value is a String.
         */
        @Expose
        @SerializedName("eventValue")
        private Map<String, String> eventValue;

        @Expose
        @SerializedName("playerId")
        private String playerId;

        @Expose
        @SerializedName("roleId")
        private String roleId;

        @Expose
        @SerializedName("serverId")
        private String serverId;

        /**
         * A primitive double, so a missing money key reads as 0.0 and cannot be told apart from a
         * real zero amount.
         */
        @Expose
        @SerializedName("money")
        private double money;

        @Expose
        @SerializedName("currency")
        private String currency;

        /**
         * Like currency, this is null when the key is absent, for example on events that carry no
         * purchase.
         */
        @Expose
        @SerializedName("productId")
        private String productId;

        public String getEventName() {
            return eventName;
        }

        public Map<String, String> getEventValue() {
            return eventValue;
        }

        public String getPlayerId() {
            return playerId;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getServerId() {
            return serverId;
        }

        public double getMoney() {
            return money;
        }

        public String getCurrency() {
            return currency;
        }

        public String getProductId() {
            return productId;
        }

        @Override
        public String toString() {
            return "UnLoggedEvent{" + "eventName='" + eventName + '\'' + ", eventValue=" + eventValue + ", playerId='"
                    + playerId + '\'' + ", roleId='" + roleId + '\'' + ", serverId='" + serverId + '\'' + ", money="
                    + money + ", currency='" + currency + '\'' + ", productId='" + productId + '\'' + '}';
        }
    }
}
