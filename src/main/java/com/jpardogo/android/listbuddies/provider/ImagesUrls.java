/*
 * Holds three public constant arrays of four image URL strings each; every entry in all three
 * arrays is the same address, so any index from 0 to 3 gives the same image.
 */
package com.jpardogo.android.listbuddies.provider;

public class ImagesUrls {

    public static final String[] imageUrls_left = {
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png",
    };


    public static final String[] imageUrls_right = {
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png"
    };

    public static final String[] imageUrls_right2 = {
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png",
            "http://assets.example/talkingtom.png"
    };


}
