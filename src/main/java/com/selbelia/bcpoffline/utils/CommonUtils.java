/*
 * Static helpers for ending the user session, turning delivery-type codes into Chinese labels, and
 * deciding whether a delivery type is allowed at a plant. The plant list is filled once in the
 * static initializer when the class loads. Only isSupportDeliveryType reads that list.
 */
package com.selbelia.bcpoffline.utils;

import com.selbelia.bcpoffline.BcpOfflineApplication;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
    /**
     * Plant codes are matched by exact, case-sensitive String equality through contains. No method
     * shown here changes the list after class loading.
     */
    private static List<String> allowedPlantCodes;

    static {
        allowedPlantCodes = new ArrayList<>();
        allowedPlantCodes.add("2310");
        allowedPlantCodes.add("K001");
        allowedPlantCodes.add("K101");
        allowedPlantCodes.add("9020");
        allowedPlantCodes.add("9060");
        allowedPlantCodes.add("50A0");
        allowedPlantCodes.add("1925");
        allowedPlantCodes.add("1K01");
        allowedPlantCodes.add("5510");
        allowedPlantCodes.add("HS01");
        allowedPlantCodes.add("9210");
        allowedPlantCodes.add("9680");
        allowedPlantCodes.add("N701");
        allowedPlantCodes.add("1768");
        allowedPlantCodes.add("8200");
        allowedPlantCodes.add("2170");
        allowedPlantCodes.add("5560");
        allowedPlantCodes.add("1220");
        allowedPlantCodes.add("H301");
        allowedPlantCodes.add("9080");
        allowedPlantCodes.add("1N01");
        allowedPlantCodes.add("5600");
        allowedPlantCodes.add("H302");
        allowedPlantCodes.add("7806");
        allowedPlantCodes.add("2505");
        allowedPlantCodes.add("5F01");
        allowedPlantCodes.add("H602");
        allowedPlantCodes.add("7Z01");
        allowedPlantCodes.add("7701");
        allowedPlantCodes.add("7K01");
        allowedPlantCodes.add("60A0");
        allowedPlantCodes.add("5500");
        allowedPlantCodes.add("5591");
        allowedPlantCodes.add("M002");
        allowedPlantCodes.add("SQ01");
        allowedPlantCodes.add("2V02");
        allowedPlantCodes.add("FS01");
        allowedPlantCodes.add("5H01");
        allowedPlantCodes.add("5HA0");
        allowedPlantCodes.add("2V01");

       allowedPlantCodes.add("1780");
        allowedPlantCodes.add("1766");
        allowedPlantCodes.add("1767");
        allowedPlantCodes.add("T001");
        allowedPlantCodes.add("7C01");
        allowedPlantCodes.add("7B01");
    }

    /**
     * Clears the user by setting an empty string rather than null, so readers of the current user
     * get "" after logout.
     */
    public static void loginOut(){
        BcpOfflineApplication.getInstance().setCurrentUser("");
    }

    /**
     * Maps the single-character codes "1" through "9", "A" and "B" to labels. Any other code is
     * returned unchanged; for example, "C" gives "C". A null value throws NullPointerException,
     * because switch on a String calls hashCode.
     */
    public static String transDeliveryType(String value) {
        switch (value) {
            case "1":
                return "直供";
            case "2":
                return "日供货";
            case "3":
                return "下线结算";
            case "4":
                return "VMI领料";
            case "5":
                return "VMI生产送货单配送";
            case "6":
                return "标准PO收货";
            case "7":
                return "EDI协同";
            case "8":
                return "产业链直供";
            case "9":
                return "产业链日供";
            case "A":
                return "供应商直发工地";
            case "B":
                return "工序外协";
        }

        return value;
    }

    /**
     * Type "A" is allowed at every plant, including an unlisted or null plantCode. Any other type
     * is allowed only at listed plants. For example, ("1", "2310") gives true and ("1", "0000")
     * gives false. A null deliveryType throws NullPointerException from the switch.
     */
    public static boolean isSupportDeliveryType(String deliveryType, String plantCode) {
        switch (deliveryType) {
            case "A":
                return true;
            default:
                return allowedPlantCodes.contains(plantCode);
        }
    }
}
