package com.gartenix.letar.model;

/**
 * One entry of the wallet / student-centre grid: its label and its icon (a drawable resource id).
 */
public class WalletCategoryModel {
    private final String walletCategory;
    private final int walletCategoryResources;

    public WalletCategoryModel(String walletCategory, int walletCategoryResources) {
        this.walletCategory = walletCategory;
        this.walletCategoryResources = walletCategoryResources;
    }

    public String getWalletCategory() {
        return walletCategory;
    }

    public int getWalletCategoryResources() {
        return walletCategoryResources;
    }
}
