// Stand-in for the Kookong IR SDK's KKACManagerV2: holds one remote's air-conditioner state (ACStateV2) and its
// string form (digits and ',' only, never '#' or '&'). Power state 0 = on, 1 = off.
package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2;

import java.util.HashMap;

public class KKACManagerV2 {
    private ACStateV2 state = new ACStateV2(null);

    public void initIRData(int remoteId, HashMap<Integer, String> exts) {
        state = new ACStateV2(exts);
    }

    public void setACStateV2FromString(String s) {
        state.fromString(s);
    }

    public String getACStateV2InString() {
        return state.asString();
    }

    public int getPowerState() {
        return state.power;
    }

    public void changePowerState() {
        state.power = 1 - state.power;
    }

    public void changeACModel() {
        state.mode = state.nextSupported(state.mode);
    }

    public ACStateV2.ACModel getCurrentACModel() {
        return state.current();
    }

    public ACStateV2 getAcStateV2() {
        return state;
    }
}
