// Stand-in for the Kookong IR SDK's UIProgramData: program guide grouped by category, then by program.
package com.hzy.tvmao.model.legacy.api.data;

import com.kookong.app.data.ProgramData.PairProgram;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UIProgramData {
    private final Date nowTime;
    private final List<CatItemData> catItemDatas = new ArrayList<>();

    public UIProgramData(Date nowTime) {
        this.nowTime = nowTime;
    }

    public List<CatItemData> getCatItemDatas() {
        return catItemDatas;
    }

    public static class CatItemData {
        private final String name;
        private final List<PairProgram> singleDataList = new ArrayList<>();
        private final List<ProgramItem> programItems = new ArrayList<>();

        public CatItemData(String name) {
            this.name = name;
        }

        public List<PairProgram> getSingleDataList() {
            return singleDataList;
        }

        public void addProgramItem(String key, PairProgram p) {
            for (ProgramItem item : programItems) {
                if (item.key.equals(key)) {
                    item.singleDataList.add(p);
                    return;
                }
            }
            ProgramItem item = new ProgramItem(key);
            item.singleDataList.add(p);
            programItems.add(item);
        }

        public List<ProgramItem> getProgramItemLists() {
            return programItems;
        }
    }

    public static class ProgramItem {
        private final String key;
        private final List<PairProgram> singleDataList = new ArrayList<>();

        ProgramItem(String key) {
            this.key = key;
        }

        public PairProgram getFirstItem() {
            return singleDataList.get(0);
        }

        public List<PairProgram> getSingleDataList() {
            return singleDataList;
        }
    }
}
