/*
 * Path interpretation modes; native receives each constant's ordinal.
 */
package com.zalvono.opsclientv2;

public enum OpsPathMode
{
    Relative,
    Absolute
}
