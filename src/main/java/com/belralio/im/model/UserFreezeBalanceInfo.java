package com.belralio.im.model;

/** Answer of ApiRequests.getUserFreezeBalance(). Same shape as BalanceInfo. */
public class UserFreezeBalanceInfo extends BalanceInfo {
}
