/*
 * Gives the household appliance store an IHouseHoldDao face by handing nearly every call,
 * unchanged, to one HouseHoldDao built from the same Context. Each method returns whatever the DAO
 * returns, with no caching or extra checks. Only getAllSelected, getSelectedByBrand and
 * hasThisName also pass the stored Context on, because their DAO counterparts take one.
 */
package com.belvelio.control.household.DataManager;

import android.content.Context;

import com.belvelio.control.household.bean.Brand;
import com.belvelio.control.household.bean.Model;
import com.belvelio.control.household.bean.Product;
import com.belvelio.control.household.bean.Remote;
import com.belvelio.control.household.bean.SelectedAppliance;

import java.util.HashMap;
import java.util.List;

public class HouseHoldDaoImp implements IHouseHoldDao {
    /**
     * Created once in the constructor, so every instance talks to its own HouseHoldDao; all
     * forwarding methods below use this one object.
     */
    private HouseHoldDao mDao;
    /**
     * Kept because three forwarded calls (getAllSelected, getSelectedByBrand, hasThisName) need a
     * Context argument that the interface methods do not carry.
     */
    public final Context context;

    public HouseHoldDaoImp(Context context){
        this.context=context;
        mDao = new HouseHoldDao(context);
    }

    // 插入类表
    @Override
    public void insertSelected(SelectedAppliance mSelectedAppliance) {
        mDao.insertSelected(mSelectedAppliance);
    }


    @Override
    public void insertBrand(Brand mBrand) {
        mDao.insertBrand(mBrand);
    }

    @Override
    public void insertProduct(Product mProduct) {
        mDao.insertProduct(mProduct);
    }

    @Override
    public void insertModel(Model mModel) {
        mDao.insertModel(mModel);
    }

    @Override
    public void insertRemote(Remote mRemote) {
        // The interface name and the DAO name differ here: insertRemote goes to insertRemoteTable.
        mDao.insertRemoteTable(mRemote);
    }

    @Override
    public Remote getRemoteInfoByRemoteId(String remoteId) {
        return mDao.getRemoteInfoByRemoteId(remoteId);
    }

    // 查询
    // 1.返回品牌列表数据
    @Override
    public List<Brand> getAllBrand() {
        return mDao.getAllBrandData();
    }

    @Override
    public String getBrandIdByName(String productBrand) {
        return mDao.getBrandIdByName(productBrand);
    }

    //2.返回产品列表数据
    @Override
    public List<Product> getProductDataByBrandId(String brandName) {
        return mDao.getProductDataByBrandId(brandName);
    }

    //3.返回具体型号的列表数据
    @Override
    public List<Model> getModelDataByTwoId(String brandId, String productId) {
         return mDao.getModelDataByTwoId(brandId,productId);
    }

    //4.返回已添加的产品列表数据
    @Override
    public List<SelectedAppliance> getAllSelected() {
        // Unlike most queries here, the DAO variant takes the Context as its first argument.
        return mDao.getAllSelected(context);
    }

    @Override
    public List<SelectedAppliance> getSelectedByBrand(String brandid) {
        return mDao.getSelectedByBrand(context,brandid);
    }

    @Override
    public List<SelectedAppliance> getSelectedByModel(String modelId) {
        return mDao.getSelectedByModel(modelId);
    }


    //1.判断是否已经添加过了
    @Override
    public boolean getSelectedIsExist(SelectedAppliance selectedAppliance) {
        return false;
    }

    @Override
    public void deleteSelectedByID(String id) {
        mDao.deleteSelectedByID(id);
    }

    @Override
    public List<String> getHasSelectProductList() {
        return mDao.getHasSelectProductList();
    }

    @Override
    public void clearUserableTable() {
        mDao.clearUserableTable();
    }

    @Override
    public void clearSeletedTable() {
        mDao.clearSeletedTable();
    }

    @Override
    public String getProductIdByNameAndBrandId(String mBrandId, String product) {
        return mDao.getProductIdByNameAndBrandId(mBrandId,product);
    }

    @Override
    public int queryRemoteIdExitTwoTable(String remotId) {
        return mDao.queryRemoteIdExitTwoTable(remotId);
    }

    @Override
    public void deleteRemoteByRemoteID(String remoteId) {
        mDao.deleteRemoteByRemoteID(remoteId);
    }

    @Override
    public void updateSelectedRemoteById(HashMap<String,String> remoteId, String bindId) {
        mDao.updateSelectedRemoteById(remoteId,bindId);
    }


    /**
     * Not declared in IHouseHoldDao, so a caller must hold a HouseHoldDaoImp rather than the
     * interface to reach it.
     */
    public boolean hasThisName(String productName){
        return mDao.hasThisName(context,productName);
    }


}
