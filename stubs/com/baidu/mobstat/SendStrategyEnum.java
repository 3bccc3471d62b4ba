// Stand-in for Baidu statistics' send strategies.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
