/*
 * Turns game events into Bundles and sends them through one shared EventBuilder, each under its
 * integer id from GameEventConstants. Most events have a short overload that fills the missing
 * fields with placeholders and delegates to the full one, so each event's Bundle is built in one
 * place. Strings go in with putString, counts and age with putLong and money amounts with
 * putDouble, matching the key suffixes. Only logPayment alters an argument, and only logStartup
 * uses the urgent realtime path.
 */
package com.pribetix.library;

import android.os.Bundle;

import com.pribetix.library.util.CurrencyTypeCheckUtils;

import org.zenlatec.analytics.biz.event.builder.EventBuilder;

public class GameLogger {
    /**
     * Shared by every method; each call builds a fresh Bundle, so calls have only this builder in
     * common.
     */
    private static EventBuilder logger = EventBuilder.create("GameOpe");

    /**
     * Meant for the status argument of logQuest, which passes any string through unchanged.
     */
    public static final String QUEST_STATUS_START = "a";
    public static final String QUEST_STATUS_FINISH = "c";
    public static final String QUEST_STATUS_FAILURE = "f";

    /**
     * Meant for the type argument of logQuest, which does not check it either.
     */
    public static final String QUEST_TYPE_MAIN = "main";
    public static final String QUEST_TYPE_SUB = "sub";
    public static final String QUEST_TYPE_NEW = "new";

    /**
     * All five fields are sent as strings; customParams is passed as one string and not parsed
     * here.
     */
    public static void logCustomEvent(String appId, String accountId, String name, String customParams, String serverId) {
        Bundle bundle = new Bundle();
        bundle.putString(GameEventConstants.XGAME_EVENT_APP_ID_STRING, appId);
        bundle.putString(GameEventConstants.XGAME_EVENT_ACCOUNT_ID_STRING, accountId);
        bundle.putString(GameEventConstants.XGAME_EVENT_NAME_STRING, name);
        bundle.putString(GameEventConstants.XGAME_EVENT_CUSTOM_PARAMS_STRING, customParams);
        bundle.putString(GameEventConstants.XGAME_EVENT_SERVER_ID_STRING, serverId);
        logger.log(GameEventConstants.XGAME_EVENT, bundle);
    }

    public static void logLogin(String appId, String accountId) {
        // Defaults level to the string -1 and server to unknown; level is a string in the full
        // form too.
        logLogin(appId, accountId, "-1", "unknown");
    }

    public static void logLogin(String appId, String accountId, String level, String serverId) {
        Bundle bundle = new Bundle();
        bundle.putString(GameEventConstants.XGAME_LOGIN_APP_ID_STRING, appId);
        bundle.putString(GameEventConstants.XGAME_LOGIN_ACCOUNT_ID_STRING, accountId);
        bundle.putString(GameEventConstants.XGAME_LOGIN_ACCOUNT_LEVEL_STRING, level);
        bundle.putString(GameEventConstants.XGAME_LOGIN_SERVER_ID_STRING, serverId);
        logger.log(GameEventConstants.XGAME_LOGIN, bundle);
    }

    public static void logRegister(String appId, String accountId) {
        // Defaults account type, server and gender to unknown and age to -1.
        logRegister(appId, accountId, "unknown", "unknown", -1, "unknown");
    }

    public static void logRegister(String appId, String accountId, String accountType, String serverId, int age, String gender) {
        Bundle bundle = new Bundle();
        bundle.putString(GameEventConstants.XGAME_REGISTER_APP_ID_STRING, appId);
        bundle.putString(GameEventConstants.XGAME_REGISTER_ACCOUNT_ID_STRING, accountId);
        bundle.putString(GameEventConstants.XGAME_REGISTER_ACCOUNT_TYPE_STRING, accountType);
        bundle.putString(GameEventConstants.XGAME_REGISTER_SERVER_ID_STRING, serverId);
        // putLong widens the int age to match the _l key; e.g. age 25 is stored as 25L.
        bundle.putLong(GameEventConstants.XGAME_REGISTER_AGE_INT, age);
        bundle.putString(GameEventConstants.XGAME_REGISTER_GENDER_STRING, gender);
        logger.log(GameEventConstants.XGAME_REGISTER, bundle);
    }

    public static void logPayment(String appId,
                                  String accountId,
                                  String transactionId,
                                  String paymentType,
                                  String currencyType,
                                  double realCoinNum,
                                  long virtualCoinNum,
                                  String iapName,
                                  long iapNum) {
        // Defaults level and server to unknown; every other argument passes through unchanged.
        logPayment(appId, accountId, transactionId, paymentType, currencyType, realCoinNum, virtualCoinNum, iapName, iapNum, "unknown", "unknown");
    }

    public static void logPayment(String appId,
                                  String accountId,
                                  String transactionId,
                                  String paymentType,
                                  String currencyType,
                                  double realCoinNum,
                                  long virtualCoinNum,
                                  String iapName,
                                  long iapNum,
                                  String level, String serverId) {
        // An unrecognized currency is replaced, not rejected, so the payment is still logged; e.g.
        // a code CurrencyTypeCheckUtils refuses goes out as unknown while the amounts stay as
        // given.
        if (!CurrencyTypeCheckUtils.isValidCurrencyType(currencyType)) {
            currencyType = "unknown";
        }
        Bundle bundle = new Bundle();
        bundle.putString(GameEventConstants.XGAME_PAYMENT_APP_ID_STRING, appId);
        bundle.putString(GameEventConstants.XGAME_PAYMENT_ACCOUNT_ID_STRING, accountId);
        bundle.putString(GameEventConstants.XGAME_PAYMENT_TRANSACTION_ID_STRING, transactionId);
        bundle.putString(GameEventConstants.XGAME_PAYMENT_PAYMENT_TYPE_STRING, paymentType);
        bundle.putString(GameEventConstants.XGAME_PAYMENT_CURRENCY_TYPE_STRING, currencyType);
        // Real money goes in as a double, virtual coins and item counts as longs, to match the _d
        // and _l keys.
        bundle.putDouble(GameEventConstants.XGAME_PAYMENT_REAL_COIN_NUM_DOUBLE, realCoinNum);
        bundle.putLong(GameEventConstants.XGAME_PAYMENT_VIRTUAL_COIN_NUM_INT, virtualCoinNum);
        bundle.putString(GameEventConstants.XGAME_PAYMENT_IAP_NAME_STRING, iapName);
        bundle.putLong(GameEventConstants.XGAME_PAYMENT_IAP_NUM_INT, iapNum);
        bundle.putString(GameEventConstants.XGAME_PAYMENT_ACCOUNT_LEVEL_STRING, level);
        bundle.putString(GameEventConstants.XGAME_PAYMENT_SERVER_ID_STRING, serverId);
        logger.log(GameEventConstants.XGAME_PAYMENT, bundle);
    }

    public static void logEconomy(String appId, String accountId, String itemName, long itemNum, double itemTotalPrice) {
        // Defaults level and server to unknown.
        logEconomy(appId, accountId, itemName, itemNum, itemTotalPrice, "unknown", "unknown");
    }

    public static void logEconomy(String appId,
                                  String accountId,
                                  String itemName,
                                  long itemNum,
                                  double itemTotalPrice,
                                  String level,
                                  String serverId) {
        Bundle bundle = new Bundle();
        bundle.putString(GameEventConstants.XGAME_ECONOMY_APP_ID_STRING, appId);
        bundle.putString(GameEventConstants.XGAME_ECONOMY_ACCOUNT_ID_STRING, accountId);
        bundle.putString(GameEventConstants.XGAME_ECONOMY_ITEM_NAME_STRING, itemName);
        // Item count is stored as a long and total price as a double, matching the _l and _d keys.
        bundle.putLong(GameEventConstants.XGAME_ECONOMY_ITEM_NUM_INT, itemNum);
        bundle.putDouble(GameEventConstants.XGAME_ECONOMY_ITEM_TOTAL_PRICE_DOUBLE, itemTotalPrice);
        bundle.putString(GameEventConstants.XGAME_ECONOMY_ACCOUNT_LEVEL_STRING, level);
        bundle.putString(GameEventConstants.XGAME_ECONOMY_SERVER_ID_STRING, serverId);
        logger.log(GameEventConstants.XGAME_ECONOMY, bundle);
    }

    public static void logQuest(String appId,
                                String accountId,
                                String questId,
                                String status,
                                String type) {
        // Defaults level and server to unknown.
        logQuest(appId, accountId, questId, status, type, "unknown", "unknown");
    }

    public static void logQuest(String appId,
                                String accountId,
                                String questId,
                                String status,
                                String type,
                                String level,
                                String serverId) {
        Bundle bundle = new Bundle();
        bundle.putString(GameEventConstants.XGAME_QUEST_APP_ID_STRING, appId);
        bundle.putString(GameEventConstants.XGAME_QUEST_ACCOUNT_ID_STRING, accountId);
        bundle.putString(GameEventConstants.XGAME_QUEST_QUEST_ID_STRING, questId);
        // Status and type are sent as given, so a value outside the quest constants reaches the
        // event unchanged.
        bundle.putString(GameEventConstants.XGAME_QUEST_QUEST_STATUS_STRING, status);
        bundle.putString(GameEventConstants.XGAME_QUEST_QUEST_TYPE_STRING, type);
        bundle.putString(GameEventConstants.XGAME_QUEST_ACCOUNT_LEVEL_STRING, level);
        bundle.putString(GameEventConstants.XGAME_QUEST_SERVER_ID_STRING, serverId);
        logger.log(GameEventConstants.XGAME_QUEST, bundle);
    }

    public static void logStartup(String appId, String accountId) {
        // Defaults server and resolution to unknown.
        logStartup(appId, accountId, "unknown", "unknown");
    }

    public static void logStartup(String appId, String accountId, String serverId, String resolution) {
        Bundle bundle = new Bundle();
        bundle.putString(GameEventConstants.XGAME_STARTUP_APP_ID_STRING, appId);
        bundle.putString(GameEventConstants.XGAME_STARTUP_ACCOUNT_ID_STRING, accountId);
        bundle.putString(GameEventConstants.XGAME_STARTUP_SERVER_ID_STRING, serverId);
        bundle.putString(GameEventConstants.XGAME_STARTUP_RESOLUTION_STRING, resolution);
        // Only this event calls urgent().realtime() before log; every other method here calls log
        // on the builder directly.
        logger.urgent().realtime().log(GameEventConstants.XGAME_STARTUP, bundle);
    }
}
