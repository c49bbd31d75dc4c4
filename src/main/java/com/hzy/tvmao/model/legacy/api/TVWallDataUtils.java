/*
 * Sorts a programme listing into category groups for display and orders them. programCategoryMatch
 * and its helpers test a programme's typeId and space-separated cate codes against a top-level
 * category number. getUiProgramDatas instead buckets programmes by the comma-separated flcate
 * field, arranges the buckets by the stored category preference, then merges and sorts the entries
 * inside each bucket. The remaining methods group a programme item's entries by episode, store the
 * preference, and set a progress bar from start, end and refresh times.
 */
package com.hzy.tvmao.model.legacy.api;

import android.text.TextUtils;
import android.widget.ProgressBar;

import com.hzy.tvmao.common.SpKeys;
import com.hzy.tvmao.model.legacy.api.data.UIProgramData;
import com.hzy.tvmao.model.legacy.api.data.UIProgramData.CatItemData;
import com.hzy.tvmao.model.legacy.api.data.UIProgramData.ProgramItem;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.kookong.app.data.ProgramData;
import com.kookong.app.data.ProgramData.PairProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class TVWallDataUtils {

	/**
	 * Each level1Type from 1 to 10 has its own typeId rules; most rules need an equal typeId and a
	 * cate code shared with the listed array, and typeId 0 always falls back to cate containing
	 * the level1Type number itself. Example: level1Type 3 with typeId 0x0c and cate "2" matches
	 * through tv_tvc_sport_cates. Values with no branch return false.
	 */
	public static boolean programCategoryMatch(PairProgram tv,
			short level1Type) {
		short typeId = tv.typeId;
		boolean matched = false;
		short[] cates = getTVCates(tv);
		if (level1Type == 5) {
			if (typeId == 0x0b && isTVCate(cates, tv_drama_kids_cates)) {
				matched = true;
			} else if (typeId == 0x33
					&& isTVCate(cates, tv_movie_kids_cates)) {
				matched = true;
			} else if (typeId == 0x0c && isTVCate(cates, tv_tvc_kids_cates)) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 0x05 })) {
				matched = true;
			}
		} else if (level1Type == 3) {
			// Under level 3, typeId 0x0d matches without any cate check.
			if (typeId == 0x0d) {
				matched = true;
			} else if (typeId == 0x0c
					&& isTVCate(cates, tv_tvc_sport_cates)) {
				matched = true;
			} else if (typeId == 0x33
					&& isTVCate(cates, tv_movie_sport_cates)) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 0x03 })) {
				matched = true;
			}
		} else if (level1Type == 7) {
			if (typeId == 0x0c
					&& isTVCate(cates, tv_tvc_finance_cates)) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 0x07 })) {
				matched = true;
			}
		} else if (level1Type == 8) {
			if (typeId == 0x0c
					&& isTVCate(cates, tv_tvc_sciedu_cates)) {
				matched = true;
			} else if (typeId == 0x33
					&& isTVCate(cates, tv_movie_doc_cates)) {
				matched = true;
			} else if (typeId == 0x0b
					&& isTVCate(cates, tv_drama_doc_cates)) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 0x08 })) {
				matched = true;
			}
		} else if (level1Type == 6) {
			if (typeId == 0x0c
					&& isTVCate(cates, tv_tvc_life_cates)) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 0x06 })) {
				matched = true;
			}
		} else if (level1Type == 9) {
			if (typeId == 0x0c
					&& isTVCate(cates, tv_tvc_news_cates)) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 0x09 })) {
				matched = true;
			}
		} else if (level1Type == 4) {
			// Under level 4, typeId 0x33 matches with no cate check; the separate if below can
			// only fire for typeId 0, so it acts like an else branch.
			if (typeId == 0x33) {
				matched = true;
			} else if (typeId == 0x0c
					&& isTVCate(cates, tv_tvc_movie_cates)) {
				matched = true;
			}
			if (typeId == 0 && isTVCate(cates, new short[] { 0x04 })) {
				matched = true;
			}
		} else if (level1Type == 1
				&& !isTVCate(cates, tv_drama_kids_cates)) {
			// This branch is reached only when no cate code is in tv_drama_kids_cates; otherwise
			// level 1 falls through the later level tests and yields false.
			if (typeId == 0x0b) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 0x01 })) {
				matched = true;
			}
		} else if (level1Type == 2) {
			if (typeId == 0x0c
					&& isTVCate(cates, tv_tvc_variety)) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 2 })) {
				matched = true;
			}
		} else if (level1Type == 10) {
			// Under level 10, typeId 0x0c matches with no cate check.
			if (typeId == 0x0c) {
				matched = true;
			} else if (typeId == 0 && isTVCate(cates, new short[] { 0x0a })) {
				matched = true;
			}
		}
		return matched;
	}

	public static short[] getTVCates(PairProgram tv) {
		// Tokens that do not parse as a short become 0, and doubled spaces yield empty tokens that
		// also become 0; "3  abc" gives {3, 0, 0}.
		String[] categories = tv.cate.trim().split(" ");
		short[] cates = new short[categories.length];
		for (int i = 0; i < categories.length; i++) {
			String category = categories[i];
			short iCate = 0;
			try {
				iCate = Short.parseShort(category);
			} catch (Exception e) {
			}
			cates[i] = iCate;
		}
		return cates;
	}

	/**
	 * Returns true as soon as any value appears in both arrays; an empty array on either side
	 * gives false.
	 */
	public static boolean isTVCate(short[] cates1, short[] cates2) {
		boolean found = false;
		for (short cate1 : cates1) {
			for (short cate2 : cates2) {
				if (cate1 == cate2) {
					return true;
				}
			}
		}
		return found;
	}

	/**
	 * Single-value form of the test above; the short values are widened to int for the comparison.
	 */
	public static boolean isTVCate(short[] cates1, short inputCate) {
		boolean found = false;
		for (int cate1 : cates1) {
			if (cate1 == inputCate) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	public static UIProgramData getUiProgramDatas(ProgramData data){
		if(data == null || data.pgs == null){
			return null;
		}
	    List<PairProgram> allprogramdata = data.pgs;
	    UIProgramData uiProgramData = new UIProgramData(data.nowTime);
	    CatItemData tvdata = new CatItemData(PROGRAM_ENTERTAINMENT);
	    CatItemData dramadata = new CatItemData(PROGRAM_DRAMA);
	    CatItemData sportdata = new CatItemData(PROGRAM_SPORTS);
	    CatItemData moviedata = new CatItemData(PROGRAM_MOVIE);
	    CatItemData kidsdata = new CatItemData(PROGRAM_KIDS);
	    CatItemData newsdata = new CatItemData(PROGRAM_NEWS);
	    CatItemData sciedudata = new CatItemData(PROGRAM_SCIEDU);
	    CatItemData financedata = new CatItemData(PROGRAM_FINANCE);
	    CatItemData lifedata = new CatItemData(PROGRAM_LIFE);
	    CatItemData otherdata = new CatItemData(PROGRAM_OTHER);
	    for (int i = 0; i < allprogramdata.size(); i++) {
	      PairProgram tv = allprogramdata.get(i);
	      // A missing flcate, an empty one or the literal text "null" sends the programme to the
	      // other bucket.
	      if ((tv.flcate == null) || (tv.flcate.equals("")) || (tv.flcate.equals("null"))) {
	        otherdata.getSingleDataList().add(tv);
	      } else {
	        // Tokens are compared exactly with no trimming, so "5, 3" adds the programme to
	        // kidsdata only; a programme listed under several codes joins each matching bucket,
	        // code 10 also goes to otherdata, and unknown codes add it nowhere.
	        String[] array = tv.flcate.split(",");
	        for (int j = 0; j < array.length; j++)
	        {
	          if (array[j].equals(String.valueOf(5))) {
	            kidsdata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(3))) {
	            sportdata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(7))) {
	            financedata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(8))) {
	            sciedudata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(6))) {
	            lifedata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(9))) {
	            newsdata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(4))) {
	            moviedata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(1))) {
	            dramadata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(2))) {
	            tvdata.getSingleDataList().add(tv);
	          }
	          if (array[j].equals(String.valueOf(10))) {
	            otherdata.getSingleDataList().add(tv);
	          }
	        }
	      }
	    }
	    // Only the seven names with a branch here are placed, in stored order; unknown names and
	    // PROGRAM_DRAMA, PROGRAM_MOVIE and PROGRAM_SPORTS are skipped.
	    String[] catagoryPreference = getCategoryPreference();
	    for (int i = 0; i < catagoryPreference.length; i++) {
	      if (PROGRAM_ENTERTAINMENT.equals(catagoryPreference[i]))
	        uiProgramData.getCatItemDatas().add(tvdata);
	      else if (PROGRAM_NEWS.equals(catagoryPreference[i]))
	        uiProgramData.getCatItemDatas().add(newsdata);
	      else if (PROGRAM_FINANCE.equals(catagoryPreference[i]))
	        uiProgramData.getCatItemDatas().add(financedata);
	      else if (PROGRAM_LIFE.equals(catagoryPreference[i]))
	        uiProgramData.getCatItemDatas().add(lifedata);
	      else if (PROGRAM_SCIEDU.equals(catagoryPreference[i]))
	        uiProgramData.getCatItemDatas().add(sciedudata);
	      else if (PROGRAM_KIDS.equals(catagoryPreference[i]))
	        uiProgramData.getCatItemDatas().add(kidsdata);
	      else if (PROGRAM_OTHER.equals(catagoryPreference[i])) {
	        uiProgramData.getCatItemDatas().add(otherdata);
	      }
	    }
	    // dramadata, moviedata and sportdata are always appended after the preferred buckets, in
	    // this fixed order.
	    uiProgramData.getCatItemDatas().add(dramadata);
	    uiProgramData.getCatItemDatas().add(moviedata);
	    uiProgramData.getCatItemDatas().add(sportdata);
	    // Merging runs after all buckets are attached, since it walks the list returned by
	    // getCatItemDatas.
	    mergeSameProgram(uiProgramData);
	    return uiProgramData;
	}
	
	public static String[] getCategoryPreference() {
	    String[] categoryPreference = DataStoreUtil.i().getStringArray(CATEGORY_PREFERENCE);
	    // An empty first stored entry is taken as no saved preference, and the default order is
	    // used instead.
	    if (TextUtils.isEmpty(categoryPreference[0])) {
	      categoryPreference = DEFAULT_CATEGORY_PREFERENCE;
	    }
	    return categoryPreference;
	  }

	public static void saveCategoryPreference(String[] categories) {
		// Stored under the same key getCategoryPreference reads, so the next getUiProgramDatas
		// call uses this order.
		DataStoreUtil.i().putStringArray(CATEGORY_PREFERENCE, categories);
	}
	
	private static void mergeSameProgram(UIProgramData uiProgramData) {
	    List<CatItemData> catItemDatas = uiProgramData.getCatItemDatas();
	    if (catItemDatas != null) {
	      for (CatItemData catItemData : catItemDatas) {
	        List<PairProgram> pairPrograms = catItemData.getSingleDataList();
	        // Sorting before grouping makes programs reach their groups in HD order. Programs with
	        // a null resId are grouped by their serial number.
	        sortProgramByHd(pairPrograms);
	        // The null check can come after sorting because sortProgramByHd tolerates a null list
	        // itself.
	        if (pairPrograms != null) {
	          for (PairProgram p : pairPrograms) {
	            if (p != null) {
	              // The key is resId and epi joined by "_"; resId 123 with epi 4 gives "123_4".
	              String tmp = String.valueOf(p.resId) + "_" + p.epi;
	              if (p.resId != null) {
	                catItemData.addProgramItem(tmp, p);
	              } else {
	                catItemData.addProgramItem(p.sn, p);
	              }
	            }
	          }

	          // Groups are then ordered by their first entry's ilike, highest first.
	          sortProgram(catItemData.getProgramItemLists());
	        }
	      }
	    }
	}
	
	private static void sortProgramByHd(List<PairProgram> pairPrograms) {
	    // The HD preference defaults to true when unset. Collections.sort is stable, so programmes
	    // with equal ishd keep their listing order; with the preference on, ishd values {0, 1, 1}
	    // become {1, 1, 0}, and with it off they stay {0, 1, 1}.
	    if (DataStoreUtil.i().getBoolean(SpKeys.KEY_LINEUPSETTING_PREFER_HD, true))
	    {
	      if ((pairPrograms != null) && (pairPrograms.size() > 0))
	      {
	        Collections.sort(pairPrograms, new Comparator<PairProgram>()
	        {
	          @Override
	          public int compare(PairProgram arg0, PairProgram arg1)
	          {
	            return (arg0.ishd > arg1.ishd) ? -1 : (arg0.ishd == arg1.ishd) ? 0 : 1;
	          }
	        });
	      }
	    }
	    else if ((pairPrograms != null) && (pairPrograms.size() > 0)) {
	      Collections.sort(pairPrograms, new Comparator<PairProgram>()
	      {
	        @Override
	        public int compare(PairProgram arg0, PairProgram arg1)
	        {
	          return (arg0.ishd > arg1.ishd) ? 1 : (arg0.ishd == arg1.ishd)? 0
	            : -1;
	        }
	      });
	    }
    }
	
	/**
	 * Descending by the first entry's ilike: a group whose first entry has ilike 5 comes before
	 * one with 2, and ties keep their order.
	 */
	private static void sortProgram(List<ProgramItem> programItemList) {
	    if ((programItemList != null) && (programItemList.size() > 0))
	      Collections.sort(programItemList, new Comparator<ProgramItem>()
	      {
	        @Override
	        public int compare(ProgramItem arg0, ProgramItem arg1)
	        {
	          return (arg0.getFirstItem().ilike > arg1.getFirstItem().ilike) ? -1
	            : (arg0.getFirstItem().ilike == arg1.getFirstItem().ilike) ? 0 : 1;
	        }
	      });
	}
	
	/**
	 * Groups entries by episode number as a string key, and entries with epi 0 or below share the
	 * "" key; for epi values 3, 3, 0 the map is {"3": [a, b], "": [c]}. HashMap keeps no key
	 * order.
	 */
	public static HashMap<String, List<PairProgram>> sortProgrambySections(ProgramItem programItem)
	{
	    HashMap<String, List<PairProgram>> sectionMap = new HashMap<String, List<PairProgram>>();
	    List<PairProgram> pairPrograms = programItem.getSingleDataList();
	    for (PairProgram pairProgram : pairPrograms) {
	      if (pairProgram.epi > 0) {
	        if (!(sectionMap.containsKey(String.valueOf(pairProgram.epi)))) {
	          List<PairProgram> tmp = new ArrayList<PairProgram>();
	          tmp.add(pairProgram);
	          sectionMap.put(String.valueOf(pairProgram.epi), tmp);
	        } else {
	          sectionMap.get(String.valueOf(pairProgram.epi)).add(pairProgram);
	        }
	      } else if (!(sectionMap.containsKey(""))) {
	        List<PairProgram> tmp = new ArrayList<PairProgram>();
	        tmp.add(pairProgram);
	        sectionMap.put("", tmp);
	      } else {
	        sectionMap.get("").add(pairProgram);
	      }
	    }
	    return sectionMap;
	}
	
	public static void setProgramProgress(ProgressBar progressBar, PairProgram data, Date refreshTime)
	{
	    setProgramProgress(progressBar, data.cdate, data.cedate, refreshTime);
	}
	
	public static void setProgramProgress(ProgressBar progressBar, Date bData, Date eDate, Date refreshTime) {
	    // Both values are measured from the same start time with the same 60000 argument, so
	    // progress over max is the elapsed share of the programme span.
	    int max = DateUtil.diffTime(bData, eDate, 60000);
	    int progress = DateUtil.diffTime(bData, refreshTime, 60000);
	    progressBar.setMax(max);
	    progressBar.setProgress(progress);
	}

	/**
	 * Display names for the category buckets; getUiProgramDatas matches stored preference entries
	 * against these exact strings.
	 */
	public static final String PROGRAM_ENTERTAINMENT = "\u7efc\u827a";
	public static final String PROGRAM_NEWS = "\u65b0\u95fb";
	public static final String PROGRAM_FINANCE = "\u8d22\u7ecf";
	public static final String PROGRAM_LIFE = "\u751f\u6d3b";
	public static final String PROGRAM_SCIEDU = "\u79d1\u6559";
	public static final String PROGRAM_KIDS = "\u5c11\u513f";
	public static final String PROGRAM_OTHER = "\u5176\u4ed6";
	public static final String PROGRAM_DRAMA = "\u7535\u89c6\u5267";
	public static final String PROGRAM_MOVIE = "\u7535\u5f71";
	public static final String PROGRAM_SPORTS = "\u4f53\u80b2";
	/**
	 * Storage key for the saved category order.
	 */
	private static String CATEGORY_PREFERENCE = "CATAGORYPREFERENCE";
	/**
	 * Default order for the preference-driven buckets; PROGRAM_DRAMA, PROGRAM_MOVIE and
	 * PROGRAM_SPORTS are left out because getUiProgramDatas appends those buckets itself.
	 */
	public static String[] DEFAULT_CATEGORY_PREFERENCE = {
		PROGRAM_ENTERTAINMENT, PROGRAM_NEWS, PROGRAM_FINANCE,
		PROGRAM_LIFE, PROGRAM_SCIEDU, PROGRAM_KIDS, PROGRAM_OTHER, };

	/**
	 * cate code sets that programCategoryMatch checks for particular typeId values; a programme
	 * matches when its cate codes share any value with the set, and tv_drama_kids_cates also keeps
	 * matching programmes out of level 1.
	 */
	public static short[] tv_drama_kids_cates = new short[] { 15, 24 };
	public static short[] tv_drama_doc_cates = new short[] { 22, };
	public static short[] tv_movie_kids_cates = new short[] { 15, 27, };
	public static short[] tv_movie_sport_cates = new short[] { 18, };
	public static short[] tv_movie_doc_cates = new short[] { 8, };
	public static short[] tv_tvc_kids_cates = new short[] { 9, };
	public static short[] tv_tvc_sport_cates = new short[] { 2, };
	public static short[] tv_tvc_movie_cates = new short[] { 17, };
	public static short[] tv_tvc_finance_cates = new short[] { 4, };
	public static short[] tv_tvc_life_cates = new short[] { 5, 13, };
	public static short[] tv_tvc_sciedu_cates = new short[] { 6, 7, 8, 15, };
	public static short[] tv_tvc_news_cates = new short[] { 1, };
	public static short[] tv_tvc_variety = new short[] { 3, 16, 19, };
}
