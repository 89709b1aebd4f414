package com.velrerel.carwash.control;

/**
 * The events passed through WatchedImp to its watchers.
 */
public enum IssueKey {
    WALLET_LOAD_MORE,
    CHARGE_MONEY_FINISH,
    BALANCE_REFRESH,
    WASH_START
}
