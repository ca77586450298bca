/*
 * Stand-in for the game engine's activity (a WIPI runtime with native code, not rebuilt). The engine makes
 * its purchase calls on this activity, and CarrierFuncActivity carries them out.
 */
package co.kr.renmelor;

import co.kr.renmelor.mtx.CarrierFuncActivity;

public class MidasActivity extends CarrierFuncActivity {
}
