/*
 * Defines the integer event ids and the Bundle keys that GameLogger sends for each kind of game
 * event. Key suffixes _s, _l and _d match how GameLogger stores them (putString, putLong,
 * putDouble), so constants named INT still hold long values. Many events reuse the same key
 * strings, such as app_id_s, account_id_s and server_id_s, so a Bundle is told apart only by the
 * event id it is logged under.
 */
package com.pribetix.library;

public class GameEventConstants {
    /**
     * Custom event id; logCustomEvent sends all five keys below as strings.
     */
    public static final int XGAME_EVENT = 84047221;
    /**
     * 游戏AppId
     */
    public static final String XGAME_EVENT_APP_ID_STRING = "app_id_s";
    /**
     * 游戏账号id
     */
    public static final String XGAME_EVENT_ACCOUNT_ID_STRING = "account_id_s";
    /**
     * 事件名
     */
    public static final String XGAME_EVENT_NAME_STRING = "name_s";
    /**
     * 自定义事件属性
     */
    public static final String XGAME_EVENT_CUSTOM_PARAMS_STRING = "custom_params_s";
    /**
     * 游戏中账号所在服务器ID
     */
    public static final String XGAME_EVENT_SERVER_ID_STRING = "server_id_s";

    /**
     * Login event id; logLogin sends app, account, level and server, with level as a string.
     */
    public static final int XGAME_LOGIN = 84048245;
    /**
     * 游戏AppId
     */
    public static final String XGAME_LOGIN_APP_ID_STRING = "app_id_s";
    /**
     * 游戏账号id
     */
    public static final String XGAME_LOGIN_ACCOUNT_ID_STRING = "account_id_s";
    /**
     * 账号等级
     */
    public static final String XGAME_LOGIN_ACCOUNT_LEVEL_STRING = "account_level_s";
    /**
     * 游戏中账号所在服务器ID
     */
    public static final String XGAME_LOGIN_SERVER_ID_STRING = "server_id_s";

    /**
     * Register event id; the keys below carry account type, server, age and gender.
     */
    public static final int XGAME_REGISTER = 84047989;
    /**
     * 游戏AppId
     */
    public static final String XGAME_REGISTER_APP_ID_STRING = "app_id_s";
    /**
     * 游戏账号id
     */
    public static final String XGAME_REGISTER_ACCOUNT_ID_STRING = "account_id_s";
    /**
     * 账号类型
     */
    public static final String XGAME_REGISTER_ACCOUNT_TYPE_STRING = "account_type_s";
    /**
     * 游戏中账号所在服务器ID
     */
    public static final String XGAME_REGISTER_SERVER_ID_STRING = "server_id_s";
    /**
     * 用户年龄
     */
    public static final String XGAME_REGISTER_AGE_INT = "age_l";
    /**
     * 性别
     */
    public static final String XGAME_REGISTER_GENDER_STRING = "gender_s";

    /**
     * Payment event id; GameLogger swaps an unrecognized currency type for unknown before sending
     * these keys.
     */
    public static final int XGAME_PAYMENT = 84047477;
    /**
     * 游戏AppId
     */
    public static final String XGAME_PAYMENT_APP_ID_STRING = "app_id_s";
    /**
     * 游戏账号id
     */
    public static final String XGAME_PAYMENT_ACCOUNT_ID_STRING = "account_id_s";
    /**
     * 交易ID
     */
    public static final String XGAME_PAYMENT_TRANSACTION_ID_STRING = "transaction_id_s";
    /**
     * 支付类型
     */
    public static final String XGAME_PAYMENT_PAYMENT_TYPE_STRING = "payment_type_s";
    /**
     * 货币类型
     */
    public static final String XGAME_PAYMENT_CURRENCY_TYPE_STRING = "currency_type_s";
    /**
     * 充值真实货币数量
     */
    public static final String XGAME_PAYMENT_REAL_COIN_NUM_DOUBLE = "real_coin_num_d";
    /**
     * 游戏币数量
     */
    public static final String XGAME_PAYMENT_VIRTUAL_COIN_NUM_INT = "virtual_coin_num_l";
    /**
     * 充值点名称
     */
    public static final String XGAME_PAYMENT_IAP_NAME_STRING = "iap_name_s";
    /**
     * 充值点数量
     */
    public static final String XGAME_PAYMENT_IAP_NUM_INT = "iap_num_l";
    /**
     * 账号等级
     */
    public static final String XGAME_PAYMENT_ACCOUNT_LEVEL_STRING = "account_level_s";
    /**
     * 游戏中账号所在服务器ID
     */
    public static final String XGAME_PAYMENT_SERVER_ID_STRING = "server_id_s";

    /**
     * Economy event id for item purchases, with count as long and total price as double.
     */
    public static final int XGAME_ECONOMY = 84047733;
    /**
     * 游戏AppId
     */
    public static final String XGAME_ECONOMY_APP_ID_STRING = "app_id_s";
    /**
     * 游戏账号id
     */
    public static final String XGAME_ECONOMY_ACCOUNT_ID_STRING = "account_id_s";
    /**
     * 道具名称
     */
    public static final String XGAME_ECONOMY_ITEM_NAME_STRING = "item_name_s";
    /**
     * 道具数量
     */
    public static final String XGAME_ECONOMY_ITEM_NUM_INT = "item_num_l";
    /**
     * 道具总价格
     */
    public static final String XGAME_ECONOMY_ITEM_TOTAL_PRICE_DOUBLE = "item_total_price_d";
    /**
     * 账号等级
     */
    public static final String XGAME_ECONOMY_ACCOUNT_LEVEL_STRING = "account_level_s";
    /**
     * 游戏中账号所在服务器ID
     */
    public static final String XGAME_ECONOMY_SERVER_ID_STRING = "server_id_s";

    /**
     * Quest event id; status and type are meant to take the GameLogger quest constants.
     */
    public static final int XGAME_QUEST = 84046965;
    /**
     * 游戏AppId
     */
    public static final String XGAME_QUEST_APP_ID_STRING = "app_id_s";
    /**
     * 游戏账号id
     */
    public static final String XGAME_QUEST_ACCOUNT_ID_STRING = "account_id_s";
    /**
     * 任务ID
     */
    public static final String XGAME_QUEST_QUEST_ID_STRING = "quest_id_s";
    /**
     * 任务状态
     */
    public static final String XGAME_QUEST_QUEST_STATUS_STRING = "quest_status_s";
    /**
     * 任务类型
     */
    public static final String XGAME_QUEST_QUEST_TYPE_STRING = "quest_type_s";
    /**
     * 账号等级
     */
    public static final String XGAME_QUEST_ACCOUNT_LEVEL_STRING = "account_level_s";
    /**
     * 游戏中账号所在服务器ID
     */
    public static final String XGAME_QUEST_SERVER_ID_STRING = "server_id_s";

    /**
     * Startup event id, the only one GameLogger sends through its urgent realtime path.
     */
    public static final int XGAME_STARTUP = 84048757;
    /**
     * 游戏AppId
     */
    public static final String XGAME_STARTUP_APP_ID_STRING = "app_id_s";
    /**
     * 游戏账号id
     */
    public static final String XGAME_STARTUP_ACCOUNT_ID_STRING = "account_id_s";
    /**
     * 游戏中账号所在服务器ID
     */
    public static final String XGAME_STARTUP_SERVER_ID_STRING = "server_id_s";
    /**
     * 玩家手机分辨率
     */
    public static final String XGAME_STARTUP_RESOLUTION_STRING = "resolution_s";

    /**
     * Install event id with just the app and account keys.
     */
    public static final int XGAME_INSTALL = 84048501;
    /**
     * 游戏AppId
     */
    public static final String XGAME_INSTALL_APP_ID_STRING = "app_id_s";
    /**
     * 游戏账号id
     */
    public static final String XGAME_INSTALL_ACCOUNT_ID_STRING = "account_id_s";
}
