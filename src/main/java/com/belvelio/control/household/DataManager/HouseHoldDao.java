/*
 * Stores household appliance data in SQLite: brand, product and model catalogue tables, a remote
 * table, the table of appliances the user has chosen, a box-to-TV binding table and a purifier
 * reading table. A data method opens a writable database from the DBOpenHelper held by
 * ControlApplication, runs one insert, query, update or delete, and returns the connection through
 * helper.closeDb in a finally block, so no connection is kept between calls. Most methods catch
 * and print exceptions and then return an empty, null or default result instead of throwing. The
 * static getCreateTable methods define the column names that the insert and query methods read and
 * write by name.
 */
package com.belvelio.control.household.DataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.household.bean.Brand;
import com.belvelio.control.household.bean.Model;
import com.belvelio.control.household.bean.Product;
import com.belvelio.control.household.bean.PurifierBean;
import com.belvelio.control.household.bean.Remote;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.library.mvp.database.SqlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HouseHoldDao {
	//表明称extst
	public static final String BRAND_TABLE = "brands";
	public static final String PRODUCT_TABLE = "products";
	public static final String MODEL_TABLE = "models";
	//表名称user、系统表
	public static final String AREA_TABLE = "areas";
	public static final String REMOTE_TABLE = "Remote";

	/**
	 * Appliances the user has added; getCreateTableSelected, the inserts, queries and deletes all
	 * use this one constant, so renaming it changes them together.
	 */
	public static final String SELETED_APPLIANCE_TABLE="seleted";


	/**
	 * This private name is used within the class only by getCreateTableRCkey, which builds its
	 * create statement; no data method here reads or writes it.
	 */
	private static final String RCKEY_TABLE = "RCKEYTABLE";

	private static final String RCKEYVALUE_TABLE ="RCKEYVALUETABLE";

	/**
	 * This private name is used only by getCreateTableControl.
	 */
	private static final String CONTROL_TABLE = "CONTROLTABLE";

    public static final String PURIFIER_TABLE="purifier";

	//盒子绑定电视的表
	public static final String BOX_TV_TABLE = "boxbindtv";

	private static final String EXTS_TABLE = "EXTSTABLE";

	private Context context;
	/**
	 * The shared open helper: every data method borrows a connection from it and hands it back
	 * with closeDb.
	 */
	private DBOpenHelper helper;

    public HouseHoldDao(Context context) {
		// The helper comes from the application object, so all instances of this class share one
		// helper, whatever Context is passed in.
		helper =  ControlApplication.from(context).getOpenHelper();;
		this.context = context;
	}

    //插入data到SelectedAppliance表
    public void insertSelected(SelectedAppliance selected) {
		// Writes one row built by getContentValues; db.insert reports a conflict by returning -1
		// rather than throwing, and that row id is not passed back, so the caller gets no success
		// signal.
		SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.insert(SELETED_APPLIANCE_TABLE, null, getContentValues(selected));
         } catch (Exception e) {
            e.printStackTrace();
            return;
        }finally{
            if(db != null){
                helper.closeDb(db);
            }
        }
		 
	}

    /**
     * Maps a SelectedAppliance onto the columns of getCreateTableSelected; _id is left out so
     * SQLite assigns it.
     */
    private ContentValues getContentValues(SelectedAppliance appliance) {
        ContentValues cv = new ContentValues();
        cv.put("brandId",appliance.getBrandID());
        cv.put("bName", appliance.getBrandName());
        cv.put("productId", appliance.getProductId());
        cv.put("pName", appliance.getProductName());
        cv.put("remoteId", appliance.getRemoteId());
        cv.put("bindId", appliance.getBindId());
        cv.put("areaName", appliance.getAreaName());
        cv.put("coord",appliance.getCoord());
        return cv;
    }

    //插入data到brand表
    public void insertBrand(Brand data) {
		// Adds one brand row without checking for an existing brandId, so calling it twice with
		// the same brand stores two rows.
		SQLiteDatabase db = null;
         try {
            db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("bName", data.getBrandName());
			cv.put("brandId", data.getBrandId());
			db.insert(BRAND_TABLE, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
            if(db != null){
                helper.closeDb(db);
            }
        }
	}

	//插入data到boxbindtv表
	public void insertBoxBindTv(String boxId,String tvId, String remoteId) {
		// boxbindId is declared unique, so a second binding for the same box makes db.insert
		// return -1 and the row is not stored; call deleteBoxBindTv first to replace a binding.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("boxbindId", boxId);
			cv.put("tvbindId", tvId);
			cv.put("remoteId", remoteId);
			db.insert(BOX_TV_TABLE, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			if(db != null){
				helper.closeDb(db);
			}
		}
	}

	//查找box对应的电视
	public SelectedAppliance getTvDataForBox(String boxbindId) {
		// Returns null when the box has no binding; otherwise a SelectedAppliance with only bindId
		// (taken from tvbindId) and remoteId filled in.
		SQLiteDatabase db = null;
		Cursor c = null;
		SelectedAppliance data = null;
		try {
			db = helper.getWritableDatabase();
			c = db.rawQuery("select * from " + BOX_TV_TABLE + " where " + "boxbindId" + "=?", new String[]{boxbindId});
			if (c != null) {
				// The loop keeps the last matching row; because boxbindId is unique, at most one
				// row can match.
				while (c.moveToNext()) {
					data = new SelectedAppliance();
					data.setBindId(c.getString(c.getColumnIndexOrThrow("tvbindId")));
					data.setRemoteId(c.getString(c.getColumnIndexOrThrow("remoteId")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return data;
		}finally{
			if (c != null) {
				c.close();
			}
			if(db != null){
				helper.closeDb(db);
			}
		}
		return data;
	}
	//删除box对应的电视
	public void deleteBoxBindTv(String boxBindId) {
		// Removes the binding row for this box, if there is one; deleting an id that is not
		// present does nothing.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "delete from " + BOX_TV_TABLE + " where " + "boxbindId" + "=?";
			db.execSQL(sql, new Object[]{boxBindId});
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			if(db != null){
				helper.closeDb(db);
			}
		}
	 
	}

    //插入data到product表
    public void insertProduct(Product data) {
		// eName is always stored as an empty string; only the brand, product id and name come from
		// the bean.
		SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("brandId", data.getBrandId());
			cv.put("productId", data.getProductId());
			cv.put("pName", data.getProductName());
			cv.put("eName", "");
			db.insert(PRODUCT_TABLE, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
            if(db != null){
                helper.closeDb(db);
            }
        }
	}

    //插入data到model表
    public void insertModel(Model data) {
		SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("brandId", data.getBrandId());
			cv.put("productId", data.getProductId());
			cv.put("modelId", data.getModelId());
			cv.put("remoteId", data.getRemoteId());
			cv.put("mName", data.getModelName());
			db.insert(MODEL_TABLE, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
            if(db != null){
                helper.closeDb(db);
            }
        }
	}

	//插入data到remote表
	public void insertRemoteTable(Remote remote) {
		// Inserts a remote only when no row with the same remoteId exists, so repeated calls with
		// one remote leave a single row.
		SQLiteDatabase db = null;
		Cursor c = null;
		try{
			db = helper.getWritableDatabase();
			c = db.rawQuery("select * from Remote where remoteId = ?", new String[]{String.valueOf(remote.getRemoteId())});
			boolean isExistRemote = false;
			if (c != null) {
				if(c.getCount()>0){
					isExistRemote = true;
				}else{
					isExistRemote = false;
				}
			}

			// Returning inside the try still runs the finally block, so the cursor and database
			// are closed on this early exit too.
			if(isExistRemote){
				return;
			}
			ContentValues cv = new ContentValues();
			cv.put("productId",remote.getProductId());
			cv.put("brandId",remote.getBrandId());
			cv.put("remoteId",remote.getRemoteId());
			cv.put("remoteInfo",remote.getRemoteInfo());
			db.insert(REMOTE_TABLE, null, cv);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(c != null){
				c.close();
			}
			if (db != null) {
				helper.closeDb(db);
			}
		}
	}

	//插入data到purifier表
	public void insertPurifier(PurifierBean bean) {
		// Appends one purifier reading on each call; nothing is replaced, so clearPurifierTable is
		// the way to remove old readings.
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("temp", bean.temp);
			// The humidity field is stored in the column named himt, matching
			// getCreateTablePurifier.
			cv.put("himt",bean.humidity);
			cv.put("pm", bean. pm);
			cv.put("strainer", bean.strainer);
			cv.put("air", bean.air);
			db.insert(PURIFIER_TABLE, null, cv);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (db != null) {
				helper.closeDb(db);
			}
		}
	}

	//通过remoteId查询数据库
	public Remote getRemoteInfoByRemoteId(String remoteID) {
		// Returns null for a null or empty id; otherwise always a new Remote with three empty
		// strings and the stored remoteInfo.
		SQLiteDatabase db = null;
		Cursor c = null;
		String remoteInfo = "";
		Remote remote = null;
		if(!TextUtils.isEmpty(remoteID)){
			try{
				db = helper.getWritableDatabase();
				c = db.rawQuery("select remoteInfo from "+ REMOTE_TABLE +" where remoteId = ?", new String[]{remoteID});
				// Only the first matching row is read; when nothing matches or the query fails,
				// remoteInfo stays "" and a Remote is still returned.
				if(c != null && c.moveToNext()){
					remoteInfo = c.getString(c.getColumnIndexOrThrow("remoteInfo"));
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if(c != null){
					c.close();
				}
				if(db != null){
					helper.closeDb(db);
				}
			}
			remote = new Remote("","","",remoteInfo);
		}
		return remote;
	}

    //根据品牌名称获取品牌ID
    public String getBrandIdByName(String brandName) {
        // Returns "" for an empty name, when no brand matches, or on error; with duplicate names
        // the first row the cursor returns wins.
        String brandId = "";
        if(TextUtils.isEmpty(brandName)){
            return brandId;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getWritableDatabase();
            c = db.rawQuery("select * from " + BRAND_TABLE + " where " + "bName" + " = ?", new String[]{brandName});
            if (c != null && c.moveToFirst()) {
                brandId = c.getString(c.getColumnIndexOrThrow("brandId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return brandId;
        }finally{
            if (c != null) {
                c.close();
            }
            if(db != null){
                helper.closeDb(db);
            }
        }
        return brandId;
    }


	//获取品牌列表
	public List<Brand> getAllBrandData() {
		// Returns every brand row as a Brand built from bName and brandId; an empty table or a
		// failure gives an empty list, never null.
		List<Brand> brandList = new ArrayList<Brand>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			c = db.rawQuery("select * from " + BRAND_TABLE, null);
			
			if (c != null) {
				while (c.moveToNext()) {
					Brand app = new Brand(c.getString(c.getColumnIndexOrThrow("bName")),c.getString(c
							.getColumnIndexOrThrow("brandId")));
					brandList.add(app);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return brandList;
		}finally {
			if (c != null) {
				c.close();
			}
			if(db != null){
                helper.closeDb(db);
            }
		}
		
		return brandList;
	}

	//获取某品牌的产品
    public List<Product> getProductDataByBrandId(String brandId) {
        // Each Product is built from the cursor positioned on the current row, so the Product
        // constructor reads the columns itself.
        List<Product> productList = new ArrayList<Product>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getWritableDatabase();
            c = db.rawQuery("select * from " + PRODUCT_TABLE + " where " + "brandId" + "=?", new String[]{brandId});
            if (c != null) {
                while (c.moveToNext()) {
                    Product app = new Product(c);
                    productList.add(app);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return productList;
        }finally {
            if (c != null) {
                c.close();
            }
            if(db != null){
                helper.closeDb(db);
            }
        }

        return productList;
    }

	//对象是否已经存在 true存在 & false不存在
	public boolean hasThisName(Context context, String product) {
		// True when at least one selected appliance has areaName equal to the argument; the
		// context parameter is not read.
		SQLiteDatabase db = null;
		Cursor c = null;
		boolean bl = false;
		try {
			db = helper.getWritableDatabase();
			c = db.rawQuery("select * from " + SELETED_APPLIANCE_TABLE + " where " + "areaName =?", new String[]{product});
			if (c != null) {
				if(c.getCount()>0){
					bl = true;
				}else{
					bl = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return bl;
		}finally {
			if (c != null) {
				c.close();
			}
			if(db != null){
				helper.closeDb(db);
			}
		}

		return bl;

	}

	//根据品牌，获取当前品牌下的产品ID
    public String getProductIdByNameAndBrandId(String bId,String pName) {
        // The early return happens only when both arguments are empty; with bId "" and pName "TV"
        // the query still runs and matches rows whose brandId is "".
        String pId = "";
        if(TextUtils.isEmpty(pName)&&TextUtils.isEmpty(bId)){
            return pId;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getWritableDatabase();
            // Ordering by _id descending makes moveToFirst pick the most recently inserted product
            // with that brand and name.
            c = db.rawQuery("select * from " + PRODUCT_TABLE + " where " + "brandId" + "=? " + " and " + "pName" + "=? "+" order by _id desc", new String[]{bId,pName});
            if (c != null && c.moveToFirst()) {
                pId = c.getString(c.getColumnIndexOrThrow("productId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return pId;
        }finally{
            if (c != null) {
                c.close();
            }
            if(db != null){
                helper.closeDb(db);
            }
        }

        return pId;
    }


	//获取某品牌，某产品的型号
    public List<Model> getModelDataByTwoId(String brandId, String productId) {
        // Returns null, not an empty list, when either id is empty; otherwise a list ordered
        // newest first by _id.
        List<Model> modelList = null;
        if(TextUtils.isEmpty(brandId) || TextUtils.isEmpty(productId)){
            return modelList;
        }
        modelList = new ArrayList<Model>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getWritableDatabase();
            c = db.rawQuery("select * from " + MODEL_TABLE + " where " + "brandId" + "=? " + " and " + "productId" + "=? "+" order by _id desc",
                    new String[]{brandId,productId});
            if (c != null) {
                while (c.moveToNext()) {
                    Model app = new Model(c);
                    modelList.add(app);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return modelList;
        }finally{
            if (c != null) {
                c.close();
            }
            if(db != null){
                helper.closeDb(db);
            }
        }

        return modelList;
    }


    //获取已选中的设备
	public List<SelectedAppliance> getAllSelected(Context context) {
		// Returns every selected appliance; as a side effect it resets the stored control
		// preferences when none of them has a non-empty state.
		List<SelectedAppliance> appliances = new ArrayList<SelectedAppliance>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			c = db.rawQuery("select * from "+SELETED_APPLIANCE_TABLE,null);
			if(c != null){
				// Starts true and becomes false at the first row whose state is non-empty; for
				// rows with states "", "", "on" it ends false, so the preferences are kept.
				boolean isCaneDelete = true;
				while(c.moveToNext()){
					SelectedAppliance scene = new SelectedAppliance(context,c);
					if(isCaneDelete){
						if(!TextUtils.isEmpty(scene.state)){
							isCaneDelete = false;
						}
					}
					appliances.add(scene);
				}
				// This also runs when the table is empty, since the flag is never cleared; the
				// four keys are set to "" or 0 through this.context, not the context argument.
				if(isCaneDelete){
					PreferencesUtils.putString(this.context, "CONTROL_UID", "");
					PreferencesUtils.putLong(this.context, "CONTROL_TIME", 0);
					PreferencesUtils.putString(this.context,"CAN_CONTROL_UID","");
					PreferencesUtils.putLong(this.context,"CANE_CONTROL_TIME",0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return appliances;
		}finally{
			if(c!=null){
				c.close();
			}
			if(db!=null){
                helper.closeDb(db);
            }
		}
		return appliances;
	}

	//获取指定类型的所有设备
	public List<SelectedAppliance> getSelectedByBrand(Context context, String bName) {
		// Matches the pName column against bName; String.valueOf turns a null argument into the
		// text "null", which matches no ordinary row.
		List<SelectedAppliance> appliances = new ArrayList<SelectedAppliance>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			c = db.rawQuery("select * from " + SELETED_APPLIANCE_TABLE + " where " + "pName" +"=?", new String[]{String.valueOf(bName)});
			if(c != null){
				while(c.moveToNext()){
					SelectedAppliance scene = new SelectedAppliance(context,c);
					appliances.add(scene);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return appliances;
		}finally{
			if(c!=null){
				c.close();
			}
			if(db!=null){
                helper.closeDb(db);
            }
		}
		return appliances;
	}

    public List<SelectedAppliance> getSelectedByModel(String model) {
        return null;
    }

    //获取盒子绑定的子设备
	public SelectedAppliance getTvRemoteByBindId(Context context, String bindId) {
		// Returns null when nothing matches; if several rows share the bindId, the loop keeps the
		// last one.
		SQLiteDatabase db = null;
		Cursor c = null;
		SelectedAppliance selectedAppliance =null;
		try {
			db = helper.getWritableDatabase();
			c = db.rawQuery("select * from " + SELETED_APPLIANCE_TABLE + " where " + "bindId" +"=?", new String[]{String.valueOf(bindId)});
			if(c != null){
				while(c.moveToNext()){
					selectedAppliance = new SelectedAppliance(context,c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return selectedAppliance;
		}finally{
			if(c!=null){
				c.close();
			}
			if(db!=null){
                helper.closeDb(db);
            }
		}
		return selectedAppliance;
	}

	//获取已选设备的所有产品名称
	public List<String> getHasSelectProductList(){

        SQLiteDatabase db = null;
		Cursor c = null;
        List<String> list = new ArrayList<String>();
        try {
            db = helper.getWritableDatabase();
            // DISTINCT makes each product name appear once, however many selected appliances share
            // it.
            String sql = "SELECT DISTINCT "+"pName"+ " FROM "+SELETED_APPLIANCE_TABLE;
            c = db.rawQuery(sql,null);
            if(c != null ){
                while (c.moveToNext()){
                    String pName = c.getString(c.getColumnIndexOrThrow("pName"));
                    list.add(pName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }finally{
        	if( c != null){
        		c.close();
			}
            if(db != null){
                helper.closeDb(db);
            }
        }
		return list;
	}

	//更新remoteId
	public void updateSelectedRemoteById(HashMap<String, String> map, String id) {
		// Unlike the other methods, this one has no catch: a failure in getWritableDatabase or
		// update reaches the caller, and closeDb still runs for update failures.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// Each map key must be a column name from getCreateTableSelected; every entry is
			// copied into the update, and all rows with the given bindId receive it.
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				values.put(entry.getKey(), entry.getValue());
			}
			db.update(SELETED_APPLIANCE_TABLE, values, " bindId = ?", new String[]{id});
		} finally {
			helper.closeDb(db);
		}
	}

	//删除已选中的item
    public void deleteSelectedByID(String bindId) {
		// Deletes every selected row with this bindId; String.valueOf turns null into the text
		// "null".
		SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
			String sql = "delete from "+SELETED_APPLIANCE_TABLE+" where "+"bindId"+"=?" ;
            db.execSQL(sql, new Object[]{String.valueOf(bindId)});
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }finally{
            if(db != null){
                helper.closeDb(db);
            }
        }
	}

	//删除remote下对应的数据
	public void deleteRemoteByRemoteID(String remoteId) {
		// Removes all remote rows with this id, whether or not a selected appliance still refers
		// to it; queryRemoteIdExitTwoTable can be checked first.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "delete from "+REMOTE_TABLE+" where "+"remoteId"+"=?";
			db.execSQL(sql, new Object[]{String.valueOf(remoteId)});
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			if(db != null){
				helper.closeDb(db);
			}
		}

	}

	//查询remoteId是否在两张表中同时存在
	public int queryRemoteIdExitTwoTable(String remotId){
		// Counts joined pairs of selected and remote rows sharing the id: with two selected rows
		// and one remote row for it, the result is 2; on error it returns 0.
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "select * from "+SELETED_APPLIANCE_TABLE+" s , "+REMOTE_TABLE+" r"+
					" where s.remoteId = ? and s.remoteId = r.remoteId ";
			c = db.rawQuery(sql,new String[]{remotId});
			// The count is read before returning, and the finally block then closes the cursor and
			// database.
			return c.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(c != null){
				c.close();
			}
			if(db != null){
				helper.closeDb(db);
			}
		}
		return 0;
	}



// ==========================================建表语句=========================================

	public static String getCreateTableBrand() {
		// Column names given here are the ones the insert and query methods use by string, so a
		// rename here must be made there as well.
		return SqlUtils.createSqlCreate(BRAND_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"bName text",
						"brandId text"});
	}

	public static String getCreateTableProduct() {
		// eName exists in the table but insertProduct always fills it with "".
		return SqlUtils.createSqlCreate(PRODUCT_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"brandId text",
						"productId text",
						"pName text",
						"eName text"});
	}

	public static String getCreateTableModel() {
		// Rows are read back newest first by _id in getModelDataByTwoId, so _id order is the
		// insertion order.
		return SqlUtils.createSqlCreate(MODEL_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"brandId text",
						"productId text",
						"modelId text",
						"remoteId text",
						"mName text"});
	}

	public static String getCreateTableArea() {
		// Only cleared by clearUserableTable; no method here inserts or reads areas.
		return SqlUtils.createSqlCreate(AREA_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"areaId text",
						"area text"});
	}

	public static String getCreateTableRemote(){
		// remoteId is not declared unique; insertRemoteTable keeps one row per id by checking
		// before it inserts.
		return SqlUtils.createSqlCreate(REMOTE_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"productId text",
						"brandId text",
						"remoteId text",
						"remoteInfo text"});
	}

	public static String getCreateTableSelected(){
		// Column order here does not matter to getContentValues, which puts values by name.
		return SqlUtils.createSqlCreate(SELETED_APPLIANCE_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"brandId text",
						"productId text",
						"remoteId text",
						"bName text",
						"pName text",
						"bindId text",
						"areaName text",
						"coord text"});
	}

	public static String getCreateTableBoxTvBind(){
		// The unique constraint on boxbindId limits each box to one bound TV row.
		return SqlUtils.createSqlCreate(BOX_TV_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"boxbindId text unique",
						"tvbindId text",
						"remoteId text"});
	}

	public static String getCreateTablePurifier() {
		// Columns are text, so the purifier values are stored as text.
		return SqlUtils.createSqlCreate(PURIFIER_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"temp text",
						"himt text",
						"pm text",
						"strainer text",
						"air text"
				});
	}

	public static String getCreateTableControl() {
		// Used only to build the create statement; no method here reads or writes this table.
		return SqlUtils.createSqlCreate(CONTROL_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"controlID text",
						"frequency text",
						"type text"
				});
	}

	public static String getCreateTableRCkey() {
		// Used only to build the create statement; no method here reads or writes this table.
		return SqlUtils.createSqlCreate(RCKEY_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"RCkeyID text",
						"format text",
						"systemCode text",
						"dataCode text",
						"fullCode text",
						"pulse text",
						"primaryId text"
				});
	}

	public static String getCreateTableRCkeyValue() {
		// Used only to build the create statement; no method here reads or writes this table.
		return SqlUtils.createSqlCreate(RCKEYVALUE_TABLE,
				new String[]{
						"_id integer primary key autoincrement",
						"RCkeyID text",
						"name text",
						"displayName text"
				});
	}

	/**
	 * 清空数据库中保存的控制相关的设备
	 */
	public void clearSeletedTable() {
		// Deletes every selected appliance row; the remote and box binding tables keep their rows.
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			db.delete(SELETED_APPLIANCE_TABLE, null, null);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			helper.closeDb(db);
		}
	}

	/**
	 * 清空对应的空气净化器表
	 */
	public void clearPurifierTable() {
		// Deletes every purifier reading; the db null check keeps closeDb from running when
		// opening failed.
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			db.delete(PURIFIER_TABLE, null, null);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (db != null) {
				helper.closeDb(db);
			}
		}
	}

	/**
	 * Empties the area, brand, product and model tables in that order; remote, selected, box
	 * binding and purifier rows stay.
	 */
	public void clearUserableTable() {
		SQLiteDatabase db = null;

		try{
			db = helper.getWritableDatabase();
			// The area table's deleted row count is logged; with a null where clause, delete
			// removes every row and returns how many.
			int coutn = db.delete(AREA_TABLE,null,null);
			L.e("=====>>","删除的行数是"+coutn);
			// If a delete throws, the tables after it are not cleared, because the catch ends the
			// sequence.
			db.delete(BRAND_TABLE,null,null);
			db.delete(PRODUCT_TABLE,null,null);
			db.delete(MODEL_TABLE,null,null);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(db != null){
				helper.closeDb(db);
			}
		}
	}
}
