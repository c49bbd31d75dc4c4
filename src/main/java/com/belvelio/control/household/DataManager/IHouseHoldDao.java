/*
 * Contract for the household appliance store: inserts for selected appliances, brands, products,
 * models and remotes, lookups that narrow from brand to product to model, and deletes, updates and
 * whole-table clears. HouseHoldDaoImp implements it by forwarding to HouseHoldDao.
 */
package com.belvelio.control.household.DataManager;

import com.belvelio.control.household.bean.Brand;
import com.belvelio.control.household.bean.Model;
import com.belvelio.control.household.bean.Product;
import com.belvelio.control.household.bean.Remote;
import com.belvelio.control.household.bean.SelectedAppliance;

import java.util.HashMap;
import java.util.List;

public interface IHouseHoldDao {


    // 插入类表
    void insertSelected(SelectedAppliance mSelectedAppliance);

    void insertBrand(Brand mBrand);

    void insertProduct(Product mProduct);

    void insertModel(Model mModel);

    void insertRemote(Remote mRemote);
    Remote getRemoteInfoByRemoteId(String remoteId);

    // 查询
    // 1.返回品牌列表数据
    List<Brand> getAllBrand();

    String getBrandIdByName(String productBrand);

    //2.返回产品列表数据
    List<Product> getProductDataByBrandId(String brandName);

    //3.返回具体型号的列表数据
    List<Model> getModelDataByTwoId(String brandId, String productId);

    //4.返回已添加的产品列表数据
    List<SelectedAppliance> getAllSelected();

    List<SelectedAppliance> getSelectedByBrand(String brandid);

    List<SelectedAppliance> getSelectedByModel(String modelId);

    //1.判断是否已经添加过了
    boolean getSelectedIsExist(SelectedAppliance selectedAppliance);

    void deleteSelectedByID(String id);

    List<String> getHasSelectProductList();

    /**
     * HouseParse.parseAllBrandData calls this before it reads a brand list.
     */
    void clearUserableTable();

    /**
     * Empties the table that insertSelected fills.
     */
    void clearSeletedTable();

    String getProductIdByNameAndBrandId(String mBrandId, String product);

    int queryRemoteIdExitTwoTable(String remotId);

    void deleteRemoteByRemoteID(String remoteId);

    void updateSelectedRemoteById(HashMap<String, String> remoteId, String bindID);
}
