/*
 * Lists the API environments that can be selected. The constants carry no data of their own.
 */
package com.daltenor.mechat.entity;

public enum ApiType {

    API_DEV,

    // 压测环境
    API_STRESS_TEST,

    API_YU_PRODUCT,

    API_PRODUCT,

    API_TEST
}
