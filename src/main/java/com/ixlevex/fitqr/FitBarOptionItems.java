/*
 * Defines the fixed catalogue of decoder options as constants, each pairing a small int id with a
 * display name. The ids live in private compile-time int fields, the public constants wrap them,
 * and the package-level lookups fromValue and isValid map an int back to its constant by testing
 * it against each constant's id in turn. Code in the package compares items by identity, so
 * lookups only work with the constants declared here. The nested FitBarSymbolChecker reuses three
 * of these items as length filters that accept or reject a decoded symbol by its data size.
 */
package com.ixlevex.fitqr;

public final class FitBarOptionItems {

    /**
     * Id 0 doubles as the answer for every id with no match, so fromValue(0) and fromValue(100)
     * both yield this constant and isValid is false for both.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_Unknown = new FitBarOptionItems(
            FitBarOptionItems.optionItemUnknown, "Unknown"); // 无效的选项
    /**
     * Each constant reads its id through a qualified reference to a private field declared further
     * down; this works because those fields are compile-time constants that Java inlines, whereas
     * a non-constant initializer there would be read as 0 during class initialisation and every
     * item would share Unknown's id.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_AddSubtypes = new FitBarOptionItems(
            FitBarOptionItems.optionItemAddSubTypes, "AddSubtypes"); // 增加的条形码子类型[单类型或多类型组合]
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_DelSubtypes = new FitBarOptionItems(
            FitBarOptionItems.optionItemDelSubTypes, "DelSubtypes"); // 排斥的条形码子类型[单类型或多类型组合]
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_MaxSymbols = new FitBarOptionItems(
            FitBarOptionItems.optionItemMaxSymbols, "MaxSymbols"); // 在一幅图像中最多能识读到的条码数量
    /**
     * CacheTime is id 4; ids 1 through 20 follow declaration order, so this block and the int
     * fields below line up one to one up to SymbolCharsets.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_CacheTime = new FitBarOptionItems(
            FitBarOptionItems.optionItemCacheTime, "CacheTime");
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanLastTypeFirst = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanLastTypeFirst, "ScanLastTypeFirst"); // 上次成功识读类型优先
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanNegative = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanNegative, "ScanNegative"); // 识别反色条码
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanRotate = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanRotate, "ScanRotate"); // 识别旋转的条码
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanDirections = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanDirections, "ScanDirections"); // 识别一定方向上的条码
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanFlipX = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanFlipX, "ScanFlipX"); // 识别图像左右翻转
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanFlipY = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanFlipY, "ScanFlipY"); // 识别图像上下翻转
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanTimeout = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanTimeout, "ScanTimeout"); // 识读的超时时间
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ShowMacro = new FitBarOptionItems(
            FitBarOptionItems.optionItemShowMacro, "ShowMacro"); // 是否提取扩展宏信息
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ShowRaw = new FitBarOptionItems(
            FitBarOptionItems.optionItemShowRaw, "ShowRaw"); // 是否显示原始信息（解码后）
    /**
     * MinChars, MaxChars and FixChars are the only items FitBarSymbolChecker tests, each comparing
     * its int bound with the symbol's get_DataSize().
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_MinChars = new FitBarOptionItems(
            FitBarOptionItems.optionItemMinChars, "MinChars"); // 附加的条码最小字符限制
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_MaxChars = new FitBarOptionItems(
            FitBarOptionItems.optionItemMaxChars, "MaxChars"); // 附加的条码最大字符限制
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_FixChars = new FitBarOptionItems(
            FitBarOptionItems.optionItemFixChars, "FixChars"); // 附加的条码固定字符限制
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_FitSymbol = new FitBarOptionItems(
            FitBarOptionItems.optionItemFitSymbol, "FitSymbol"); // 仅识读点码
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_SecureSymbol = new FitBarOptionItems(
            FitBarOptionItems.optionItemSecureSymbol, "SecureSymbol"); // 识别安全条码
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ColorSymbol = new FitBarOptionItems(
            FitBarOptionItems.optionItemColorSymbol, "ColorSymbol"); // 识别彩色条码
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_SymbolCharsets = new FitBarOptionItems(
            FitBarOptionItems.optionItemSymbolCharsets, "SymbolCharsets"); // 用指定字符集解码字符
    // 条码扫描全局参数
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_XScanLines = new FitBarOptionItems(
            FitBarOptionItems.optionItemXScanLines, "XScanLines"); // X轴方向扫描线数
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_YScanLines = new FitBarOptionItems(
            FitBarOptionItems.optionItemYScanLines, "YScanLines"); // Y轴方向扫描线数
    /**
     * ScanLines takes id 37 and ScanStep id 36 although they sit beside the X and Y items 21 to
     * 24, so numeric order of the ids does not follow this list.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanLines = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanLines, "ScanLines"); // 预设的XY轴方向扫描线数
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_XScanStep = new FitBarOptionItems(
            FitBarOptionItems.optionItemXScanStep, "XScanStep"); // X轴方向扫描线的移动像素步幅
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_YScanStep = new FitBarOptionItems(
            FitBarOptionItems.optionItemYScanStep, "YScanStep"); // Y轴方向扫描线的移动像素步幅
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_ScanStep = new FitBarOptionItems(
            FitBarOptionItems.optionItemScanStep, "ScanStep"); // 预设的XY轴方向扫描线的移动像素步幅

    // 条码识读全局参数
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_SymbolSchemas = new FitBarOptionItems(
            FitBarOptionItems.optionItemSymbolSchemas, "SymbolSchemas"); // 为条码字符加注解码方案
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_SymbolEncoding = new FitBarOptionItems(
            FitBarOptionItems.optionItemSymbolEncoding, "SymbolEncoding"); // 条码字符的编码
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_EnableSymbol = new FitBarOptionItems(
            FitBarOptionItems.optionItemEnableSymbol, "EnableSymbol"); // 是否允许识别条码
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_SecureKey = new FitBarOptionItems(
            FitBarOptionItems.optionItemSecureKey, "SecureKey"); // 读取安全条码的私钥
    /**
     * Log (29), Profile (30), Trainning (31) and Pass (32) continue the run that starts at
     * SymbolSchemas with 25.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_Log = new FitBarOptionItems(FitBarOptionItems.optionItemLog, "Log"); // 日志记录
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_Profile = new FitBarOptionItems(FitBarOptionItems.optionItemProfile,
            "Profile"); // 允许某些耗时的识读选项
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_Trainning = new FitBarOptionItems(FitBarOptionItems.optionItemTrainning,
            "Trainning"); // 是否启用训练FIT
    /**
     * The field is named Pass, while its id comes from optionItemDecodePass (32) and name()
     * returns DecodePass.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_Pass = new FitBarOptionItems(FitBarOptionItems.optionItemDecodePass,
            "DecodePass"); // 是否启用识读时用扩展

    // 格子条码识读全局参数
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_GridLines = new FitBarOptionItems(
            FitBarOptionItems.optionItemGridLines, "GridLines"); // 格子条码识读的扫描线数
    /**
     * GridLines is 33, GridCrop 34 and Required 35; the ids then jump to Decryptor at 38 because
     * 36 and 37 already went to ScanStep and ScanLines.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_GridCrop = new FitBarOptionItems(
            FitBarOptionItems.optionItemGridCrop, "GridCrop");
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_Required = new FitBarOptionItems(
            FitBarOptionItems.optionItemRequired, "Required"); // 保留能识别的全部数据，即使该数据超过MaxSris的指定位数
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_Decryptor = new FitBarOptionItems(
            FitBarOptionItems.optionItemDecryptor, "Decryptor"); // 解密器
    /**
     * FixedLens at 39 is the last id before the debug items, which run from 40.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_FixedLens = new FitBarOptionItems(
            FitBarOptionItems.optionItemFixedLens, "FixedLens");

    // 调试
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_DebugCore = new FitBarOptionItems(
            FitBarOptionItems.optionItemDebugCore, "DebugCore"); // 是否启用底层调试FIT
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_DebugDecoder = new FitBarOptionItems(
            FitBarOptionItems.optionItemDebugDecoder, "DebugDecoder"); // 是否启用符号级调试FIT
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_DebugMsg = new FitBarOptionItems(
            FitBarOptionItems.optionItemDebugMsg, "DebugMsg"); // 是否启用消息实时显示FIT
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_DebugLog = new FitBarOptionItems(
            FitBarOptionItems.optionItemDebugLog, "DebugLog"); // 是否启用日志记录FIT
    /**
     * DebugLic holds the top id, 44, and with no branch of its own in fromValue, fromValue(44)
     * yields Unknown and isValid(44) is false.
     */
    public final static FitBarOptionItems FITBAR_OPTION_ITEM_DebugLic = new FitBarOptionItems(
            FitBarOptionItems.optionItemDebugLic, "DebugLic"); // 获取FIT环境信息

    /**
     * Ids 0 to 44 are each assigned once; since fromValue returns the first branch that matches, a
     * second item with a repeated id would be unreachable if tested later in the chain.
     */
    private final static int optionItemUnknown = 0; // 无效的选项
    private final static int optionItemAddSubTypes = 1; // 增加的条形码子类型[单类型或多类型组合]
    private final static int optionItemDelSubTypes = 2; // 排斥的条形码子类型[单类型或多类型组合]
    private final static int optionItemMaxSymbols = 3; // 在一幅图像中最多能识读到的条码数量
    private final static int optionItemCacheTime = 4;
    private final static int optionItemScanLastTypeFirst = 5; // 上次成功识读类型优先
    private final static int optionItemScanNegative = 6; // 识别反色条码
    private final static int optionItemScanRotate = 7; // 识别旋转的条码
    private final static int optionItemScanDirections = 8; // 识别一定方向上的条码
    private final static int optionItemScanFlipX = 9; // 识别图像左右翻转
    private final static int optionItemScanFlipY = 10; // 识别图像上下翻转
    private final static int optionItemScanTimeout = 11; // 识读的超时时间
    private final static int optionItemShowMacro = 12; // 是否提取扩展宏信息
    private final static int optionItemShowRaw = 13; // 是否显示原始信息（解码后）
    private final static int optionItemMinChars = 14; // 附加的条码最小字符限制
    private final static int optionItemMaxChars = 15; // 附加的条码最大字符限制
    private final static int optionItemFixChars = 16; // 附加的条码固定字符限制
    private final static int optionItemFitSymbol = 17; // 仅识读点码
    private final static int optionItemSecureSymbol = 18; // 识别安全条码
    private final static int optionItemColorSymbol = 19; // 识别彩色条码
    private final static int optionItemSymbolCharsets = 20; // 用指定字符集解码字符
    // 条码扫描全局参数
    private final static int optionItemXScanLines = 21; // X轴方向扫描线数
    private final static int optionItemYScanLines = 22; // Y轴方向扫描线数
    private final static int optionItemScanLines = 37; // 预设的XY轴方向扫描线数
    private final static int optionItemXScanStep = 23; // X轴方向扫描线的移动像素步幅
    private final static int optionItemYScanStep = 24; // Y轴方向扫描线的移动像素步幅
    private final static int optionItemScanStep = 36; // 预设的XY轴方向扫描线的移动像素步幅

    // 条码识读全局参数
    private final static int optionItemSymbolSchemas = 25; // 为条码字符加注解码方案
    private final static int optionItemSymbolEncoding = 26; // 条码字符的编码
    private final static int optionItemEnableSymbol = 27; // 是否允许识别条码
    private final static int optionItemSecureKey = 28; // 读取安全条码的私钥
    private final static int optionItemLog = 29; // 日志记录
    private final static int optionItemProfile = 30; // 允许某些耗时的识读选项
    private final static int optionItemTrainning = 31; // 是否启用训练FIT
    private final static int optionItemDecodePass = 32; // 是否启用识读时用扩展

    // 格子条码识读全局参数
    private final static int optionItemGridLines = 33; // 格子条码识读的扫描线数
    private final static int optionItemGridCrop = 34;
    private final static int optionItemRequired = 35; // 保留能识别的全部数据，即使该数据超过MaxSris的指定位数
    private final static int optionItemDecryptor = 38; // 解密器
    private final static int optionItemFixedLens = 39;

    // 调试
    private final static int optionItemDebugCore = 40; // 是否启用底层调试FIT
    private final static int optionItemDebugDecoder = 41; // 是否启用符号级调试FIT
    private final static int optionItemDebugMsg = 42; // 是否启用消息实时显示FIT
    private final static int optionItemDebugLog = 43; // 是否启用日志记录FIT
    /**
     * The next unused id is 45.
     */
    private final static int optionItemDebugLic = 44; // 获取FIT环境信息

    /**
     * The number fromValue matches against.
     */
    private final int _id;
    /**
     * Display label returned by name(); it can differ from the constant's field name.
     */
    private final String _name;

    /**
     * Package-private rather than private, so package code could build more items, but fromValue
     * never returns them and isValid and the checker compare by identity, so such an item matches
     * none of the constants even with an equal id.
     */
    FitBarOptionItems(int id, String name) {
        _id = id;
        _name = name;
    }

    /**
     * Package-private, so code outside the package cannot read an item's number.
     */
    int id() {
        return _id;
    }

    /**
     * Also package-private, whereas FitBarEncodings and FitBarImageSources expose name() publicly.
     */
    String name() {
        return _name;
    }

    /**
     * 根据选项编号返回对应的选项
     * 
     * @param value the option id
     * @return FitBarOptionItems
     */
    static FitBarOptionItems fromValue(int value) {
        // A linear chain of comparisons in which the first matching id wins. An id with no branch
        // here, such as -1 or 100, falls through to Unknown. A new item must be added to this
        // chain, or isValid rejects its id. DebugLic has none: it sets the engine's licence loading.
        if(value == FITBAR_OPTION_ITEM_AddSubtypes.id()) return FITBAR_OPTION_ITEM_AddSubtypes;
        else if(value == FITBAR_OPTION_ITEM_CacheTime.id()) return FITBAR_OPTION_ITEM_CacheTime;
        else if(value == FITBAR_OPTION_ITEM_ColorSymbol.id()) return FITBAR_OPTION_ITEM_ColorSymbol;
        else if(value == FITBAR_OPTION_ITEM_DelSubtypes.id()) return FITBAR_OPTION_ITEM_DelSubtypes;
        else if(value == FITBAR_OPTION_ITEM_EnableSymbol.id()) return FITBAR_OPTION_ITEM_EnableSymbol;
        else if(value == FITBAR_OPTION_ITEM_FitSymbol.id()) return FITBAR_OPTION_ITEM_FitSymbol;
        else if(value == FITBAR_OPTION_ITEM_FixChars.id()) return FITBAR_OPTION_ITEM_FixChars;
        else if(value == FITBAR_OPTION_ITEM_Log.id()) return FITBAR_OPTION_ITEM_Log;
        else if(value == FITBAR_OPTION_ITEM_MaxChars.id()) return FITBAR_OPTION_ITEM_MaxChars;
        else if(value == FITBAR_OPTION_ITEM_MaxSymbols.id()) return FITBAR_OPTION_ITEM_MaxSymbols;
        else if(value == FITBAR_OPTION_ITEM_MinChars.id()) return FITBAR_OPTION_ITEM_MinChars;
        else if(value == FITBAR_OPTION_ITEM_Pass.id()) return FITBAR_OPTION_ITEM_Pass;
        else if(value == FITBAR_OPTION_ITEM_Profile.id()) return FITBAR_OPTION_ITEM_Profile;
        else if(value == FITBAR_OPTION_ITEM_ScanDirections.id()) return FITBAR_OPTION_ITEM_ScanDirections;
        else if(value == FITBAR_OPTION_ITEM_ScanFlipX.id()) return FITBAR_OPTION_ITEM_ScanFlipX;
        else if(value == FITBAR_OPTION_ITEM_ScanFlipY.id()) return FITBAR_OPTION_ITEM_ScanFlipY;
        else if(value == FITBAR_OPTION_ITEM_ScanLastTypeFirst.id()) return FITBAR_OPTION_ITEM_ScanLastTypeFirst;
        else if(value == FITBAR_OPTION_ITEM_ScanNegative.id()) return FITBAR_OPTION_ITEM_ScanNegative;
        else if(value == FITBAR_OPTION_ITEM_ScanRotate.id()) return FITBAR_OPTION_ITEM_ScanRotate;
        else if(value == FITBAR_OPTION_ITEM_ScanTimeout.id()) return FITBAR_OPTION_ITEM_ScanTimeout;
        else if(value == FITBAR_OPTION_ITEM_SecureKey.id()) return FITBAR_OPTION_ITEM_SecureKey;
        else if(value == FITBAR_OPTION_ITEM_SecureSymbol.id()) return FITBAR_OPTION_ITEM_SecureSymbol;
        else if(value == FITBAR_OPTION_ITEM_ShowMacro.id()) return FITBAR_OPTION_ITEM_ShowMacro;
        else if(value == FITBAR_OPTION_ITEM_ShowRaw.id()) return FITBAR_OPTION_ITEM_ShowRaw;
        else if(value == FITBAR_OPTION_ITEM_SymbolCharsets.id()) return FITBAR_OPTION_ITEM_SymbolCharsets;
        else if(value == FITBAR_OPTION_ITEM_SymbolEncoding.id()) return FITBAR_OPTION_ITEM_SymbolEncoding;
        else if(value == FITBAR_OPTION_ITEM_SymbolSchemas.id()) return FITBAR_OPTION_ITEM_SymbolSchemas;
        else if(value == FITBAR_OPTION_ITEM_Trainning.id()) return FITBAR_OPTION_ITEM_Trainning;
        else if(value == FITBAR_OPTION_ITEM_Unknown.id()) return FITBAR_OPTION_ITEM_Unknown;
        else if(value == FITBAR_OPTION_ITEM_XScanLines.id()) return FITBAR_OPTION_ITEM_XScanLines;
        else if(value == FITBAR_OPTION_ITEM_XScanStep.id()) return FITBAR_OPTION_ITEM_XScanStep;
        else if(value == FITBAR_OPTION_ITEM_YScanLines.id()) return FITBAR_OPTION_ITEM_YScanLines;
        else if(value == FITBAR_OPTION_ITEM_YScanStep.id()) return FITBAR_OPTION_ITEM_YScanStep;
        else if(value == FITBAR_OPTION_ITEM_ScanStep.id()) return FITBAR_OPTION_ITEM_ScanStep;
        else if(value == FITBAR_OPTION_ITEM_GridLines.id()) return FITBAR_OPTION_ITEM_GridLines;
        else if(value == FITBAR_OPTION_ITEM_GridCrop.id()) return FITBAR_OPTION_ITEM_GridCrop;
        else if(value == FITBAR_OPTION_ITEM_Required.id()) return FITBAR_OPTION_ITEM_Required;
        else if(value == FITBAR_OPTION_ITEM_Decryptor.id()) return FITBAR_OPTION_ITEM_Decryptor;
        else if(value == FITBAR_OPTION_ITEM_ScanLines.id()) return FITBAR_OPTION_ITEM_ScanLines;
        else if(value == FITBAR_OPTION_ITEM_FixedLens.id()) return FITBAR_OPTION_ITEM_FixedLens;
        else if(value == FITBAR_OPTION_ITEM_DebugCore.id()) return FITBAR_OPTION_ITEM_DebugCore;
        else if(value == FITBAR_OPTION_ITEM_DebugDecoder.id()) return FITBAR_OPTION_ITEM_DebugDecoder;
        else if(value == FITBAR_OPTION_ITEM_DebugMsg.id()) return FITBAR_OPTION_ITEM_DebugMsg;
        else if(value == FITBAR_OPTION_ITEM_DebugLog.id()) return FITBAR_OPTION_ITEM_DebugLog;
        else
            // 未知的选项编号
            return FITBAR_OPTION_ITEM_Unknown;
    }

    /**
     * True only when fromValue finds a branch other than Unknown: isValid(3) is true, while
     * isValid(0), isValid(-1) and isValid(44) are false.
     */
    static boolean isValid(int value) {
        return FitBarOptionItems.fromValue(value) != FITBAR_OPTION_ITEM_Unknown;
    }

    /**
     * Pairs one option item with an int bound and decides, per decoded symbol, whether the symbol
     * meets that bound.
     */
    static class FitBarSymbolChecker {
        private final FitBarOptionItems _item;
        /**
         * The bound compared with the symbol's data size; only the constructor sets it here.
         */
        private int _ivalue;

        /**
         * Any item is accepted; one that check() does not test lets every symbol through.
         */
        FitBarSymbolChecker(FitBarOptionItems item, int value) {
            _item = item;
            _ivalue = value;
        }

        /**
         * Dispatches on the item by identity: with FixChars and 8 only a data size of exactly 8
         * passes, with MaxChars and 10 a size of 12 fails and 10 passes, and with MinChars and 4 a
         * size of 3 fails.
         */
        boolean check(FitBarSymbol symbol) {
            if(_item == FITBAR_OPTION_ITEM_FixChars) return symbol.get_DataSize() == _ivalue;
            else if(_item == FITBAR_OPTION_ITEM_MaxChars) return symbol.get_DataSize() <= _ivalue;
            else if(_item == FITBAR_OPTION_ITEM_MinChars) return symbol.get_DataSize() >= _ivalue;
            else if(_item == FITBAR_OPTION_ITEM_SymbolEncoding) {
            }
            // Reached for every item other than the three length limits, so such a checker never
            // rejects a symbol.
            return true;
        }
    }
}
