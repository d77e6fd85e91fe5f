/*
 * Legion-wide states: WANDER, ALERT, APPROACH and ENGAGE by threat, plus REGROUP after losses.
 */
package com.midadex.ashen_legion.legion;

public enum LegionGoal {
    WANDER,
    ALERT,
    APPROACH,
    ENGAGE,
    REGROUP
}
