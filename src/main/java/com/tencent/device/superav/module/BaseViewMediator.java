package com.tencent.device.superav.module;

/**
 * Marker type with no methods.
 */
public abstract interface BaseViewMediator
{
}
