// Stand-in for the Kookong IR SDK's ACStateV2: an air conditioner's state (power, mode, per-mode temperature and
// wind speed, up/down wind direction) within the limits of the remote's ext tags 1501-1506.
package com.hzy.tvmao.ir.ac;

import com.hzy.tvmao.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ACStateV2 {
    public enum UDWindDirectKey {UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX}

    public enum UDWindDirectType {UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX, UDDIRECT_FULL}

    /** One mode (0 cool, 1 heat, 2 auto, 3 fan, 4 dry) with its allowed temperatures and wind speeds. */
    public static class ACModel {
        final int type;
        boolean supported = true, tempCan = true, speedCan = true;
        final List<Integer> temps = new ArrayList<>(), speeds = new ArrayList<>();
        int tmp = 26, speed = 0;

        ACModel(int type, String rules) {
            this.type = type;
            for (int t = 16; t <= 30; t++) temps.add(t);
            for (int s = 0; s <= 3; s++) speeds.add(s);
            if (rules != null && !rules.isEmpty()) {
                for (String rule : rules.split("\\|")) {
                    String[] part = rule.split("&");
                    boolean t = "T".equalsIgnoreCase(part[0]), s = "S".equalsIgnoreCase(part[0]);
                    if (part.length == 1) {
                        supported &= !"NA".equalsIgnoreCase(part[0]);
                        tempCan &= !t;
                        speedCan &= !s;
                    } else {
                        List<Integer> drop = t ? temps : s ? speeds : null;
                        for (int v : StringUtil.parseIntArray(part[1])) if (drop != null) drop.remove((Integer) v);
                    }
                }
            }
            tempCan &= !temps.isEmpty();
            speedCan &= !speeds.isEmpty();
            setTmp(tmp);
            setSpeed(speed);
        }

        void setTmp(int t) {
            if (temps.isEmpty()) return;
            int best = temps.get(0);
            for (int v : temps) if (Math.abs(v - t) < Math.abs(best - t)) best = v;
            tmp = best;
        }

        void setSpeed(int s) {
            speed = speeds.contains(s) || speeds.isEmpty() ? s : speeds.get(0);
        }

        public int getModelType() {
            return type;
        }

        public int getCurTmp() {
            return tmp;
        }

        public void increaseTmp() {
            int i = temps.indexOf(tmp);
            if (tempCan && i >= 0 && i < temps.size() - 1) tmp = temps.get(i + 1);
        }

        public void decreaseTmp() {
            int i = temps.indexOf(tmp);
            if (tempCan && i > 0) tmp = temps.get(i - 1);
        }

        public int getCurWindSpeed() {
            return speed;
        }

        public void changeWindSpeed() {
            if (speedCan) speed = speeds.get((speeds.indexOf(speed) + 1) % speeds.size());
        }

        public boolean isTempCanControl() {
            return tempCan;
        }

        public boolean isWindSpeedCanControl() {
            return speedCan;
        }
    }

    public int power = 1;
    public int mode;
    int direct;
    int maxFix = 1;
    UDWindDirectType directType = UDWindDirectType.UDDIRECT_FULL;
    final ACModel[] models = new ACModel[5];

    public ACStateV2(HashMap<Integer, String> exts) {
        for (int i = 0; i < 5; i++) models[i] = new ACModel(i, exts == null ? null : exts.get(1501 + i));
        boolean any = false;
        for (ACModel m : models) any |= m.supported;
        for (ACModel m : models) m.supported |= !any;
        mode = nextSupported(-1);
        int[] dirs = StringUtil.parseIntArray(exts == null ? null : exts.get(1506));
        boolean hasSwing = dirs.length == 0;
        for (int d : dirs) {
            hasSwing |= d == 0;
            maxFix = Math.max(maxFix, d);
        }
        directType = dirs.length == 1 && dirs[0] == 0 ? UDWindDirectType.UDDIRECT_ONLY_SWING
                : !hasSwing ? UDWindDirectType.UDDIRECT_ONLY_FIX : UDWindDirectType.UDDIRECT_FULL;
        direct = directType == UDWindDirectType.UDDIRECT_ONLY_FIX ? 1 : 0;
    }

    public int nextSupported(int from) {
        for (int i = 1; i <= 5; i++) if (models[(from + i + 5) % 5].supported) return (from + i + 5) % 5;
        return 0;
    }

    public ACModel current() {
        return models[mode];
    }

    public void changeUDWindDirect(UDWindDirectKey key) {
        if (key == UDWindDirectKey.UDDIRECT_KEY_SWING && directType == UDWindDirectType.UDDIRECT_FULL) {
            direct = direct == 0 ? 1 : 0;
        } else if (key == UDWindDirectKey.UDDIRECT_KEY_FIX && directType != UDWindDirectType.UDDIRECT_ONLY_SWING) {
            direct = direct % maxFix + 1;
        }
    }

    public UDWindDirectType getCurUDDirectType() {
        return directType;
    }

    public int getCurUDDirect() {
        return direct;
    }

    /** Switches to the given mode if this remote supports it; 1 = switched, 0 = not supported. */
    public int changeToTargetModel(int target) {
        if (target < 0 || target > 4 || !models[target].supported) return 0;
        mode = target;
        return 1;
    }

    /** Digits, ',' only: power,mode,direct,then temperature,speed of each of the five modes. */
    public String asString() {
        StringBuilder sb = new StringBuilder().append(power).append(',').append(mode).append(',').append(direct);
        for (ACModel m : models) sb.append(',').append(m.tmp).append(',').append(m.speed);
        return sb.toString();
    }

    /** Takes a string of asString's form; anything else leaves the defaults. Values are kept within the limits. */
    public void fromString(String s) {
        int[] v;
        try {
            v = StringUtil.parseIntArray(s);
        } catch (NumberFormatException e) {
            return;
        }
        if (v.length != 13) return;
        power = v[0] == 0 ? 0 : 1;
        if (v[1] >= 0 && v[1] < 5 && models[v[1]].supported) mode = v[1];
        if (directType == UDWindDirectType.UDDIRECT_FULL ? v[2] >= 0 && v[2] <= maxFix
                : directType == UDWindDirectType.UDDIRECT_ONLY_FIX && v[2] >= 1 && v[2] <= maxFix) direct = v[2];
        for (int i = 0; i < 5; i++) {
            models[i].setTmp(v[3 + 2 * i]);
            models[i].setSpeed(v[4 + 2 * i]);
        }
    }
}
