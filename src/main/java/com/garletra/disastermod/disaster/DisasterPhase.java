package com.garletra.disastermod.disaster;

/**
 * Coarse lifecycle of a disaster. Effects scale off these phases so a storm can
 * roll in, rage, and clear like a real weather event instead of blinking on.
 */
public enum DisasterPhase {
  /**
   * DONE is terminal: tick() does nothing once a disaster reaches it.
   */
  WARNING, BUILDUP, PEAK, FADE, DONE;
}
