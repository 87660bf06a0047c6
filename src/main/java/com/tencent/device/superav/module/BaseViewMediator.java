/*
 * Declares three callbacks an implementer receives: visibility, enabled state, and an int-keyed
 * state with a boolean.
 */
package com.tencent.device.superav.module;

/**
 * The dispatches the mediator overrides.
 */
public abstract interface BaseViewMediator
{
  public abstract void dispatchVisibility(boolean paramBoolean);

  public abstract void dispatchEnabled(boolean paramBoolean);

  public abstract void dispatchStateChange(int paramInt, boolean paramBoolean);
}
