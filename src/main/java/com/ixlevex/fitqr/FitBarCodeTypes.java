/*
 * Defines a catalogue of barcode symbologies as shared constants, each pairing an int bit mask
 * with a display name and 1D, 2D and commodity flags, alongside mutable instances whose masks can
 * be combined. Constants built by the five-argument constructor are marked system, and add, remove
 * and empty do nothing on them. Instances from CreateUserCodeTypes, CreateScanCodeTypes or the
 * no-argument constructor start unmarked and gain or lose bits through add and remove. Queries
 * test masks against masks inherited from FitBarCodeMasks. getCodeType maps a raw mask back to one
 * representative constant, while shortNames and names render every family present as letters or
 * concatenated display names.
 */
package com.ixlevex.fitqr;

/**
 * Mask constants such as codeQRStd, codeBasicTypes, codeSquares and codeCommodity are inherited
 * from FitBarCodeMasks and used here unqualified.
 */
public final class FitBarCodeTypes extends FitBarCodeMasks {
    /**
     * Mask 0 matches nothing, so hasCodeType with code_None as the type is always false, and
     * getCodeType returns this constant when no checked bit is set.
     */
    public static final FitBarCodeTypes code_None = new FitBarCodeTypes(0, "unknown", false, false, false);
    //square
    public static final FitBarCodeTypes code_QRStd = new FitBarCodeTypes(codeQRStd, "QR码", false, true, false);
    public static final FitBarCodeTypes code_QRGBT = new FitBarCodeTypes(codeQRGBT, "国标QR", false, true, false);
    public static final FitBarCodeTypes code_DMStd = new FitBarCodeTypes(codeDMStd, "DM码(ECC200)", false, true, false);
    public static final FitBarCodeTypes code_DM000 = new FitBarCodeTypes(codeDM000, "DM(ECC000~140)", false, true, false);
    public static final FitBarCodeTypes code_PDF417 = new FitBarCodeTypes(codePDF417Std, "PDF417", true, true, false);
    public static final FitBarCodeTypes code_PDF417Mini = new FitBarCodeTypes(codePDF417Mini, "Mini417", true, true, false);
    public static final FitBarCodeTypes code_2Ds = new FitBarCodeTypes(code2Ds, "所有二维码", false, true, false);


    //linear
    public static final FitBarCodeTypes code_Codabar = new FitBarCodeTypes(codeCodabar, "库德巴条码", true, false, false);
    public static final FitBarCodeTypes code_Code39 = new FitBarCodeTypes(codeCode39, "三九条码", true, false, false);
    public static final FitBarCodeTypes code_Code128 = new FitBarCodeTypes(codeCode128, "128条码", true, false, false);
    /**
     * The last constructor argument is the commodity flag, and it is kept only when is1D is true,
     * so the EAN, UPC and ISBN constants report isCommodity while 2D-only constants cannot.
     */
    public static final FitBarCodeTypes code_EAN13 = new FitBarCodeTypes(codeEAN13, "EAN13商品条码", true, false, true);
    public static final FitBarCodeTypes code_EAN8 = new FitBarCodeTypes(codeEAN8, "EAN8商品条码", true, false, true);
    public static final FitBarCodeTypes code_i2of5 = new FitBarCodeTypes(codei2of5, "交叉二五条码", true, false, false);
    public static final FitBarCodeTypes code_2of5 = new FitBarCodeTypes(code2of5, "工业二五条码", true, false, false);
    public static final FitBarCodeTypes code_m2of5 = new FitBarCodeTypes(codeM2of5, "矩阵二五条码", true, false, false);
    public static final FitBarCodeTypes code_c2of5 = new FitBarCodeTypes(codeC2of5, "中国邮政二五条码", true, false, false);
    public static final FitBarCodeTypes code_ITF = new FitBarCodeTypes(8192, "ITF条码", true, false, false);
    public static final FitBarCodeTypes code_EAN128 = new FitBarCodeTypes(codeEAN128, "EAN128码", true, false, false);
    public static final FitBarCodeTypes code_UPC_A = new FitBarCodeTypes(codeUPC_A, "UPC_A商品条码", true, false, true);
    public static final FitBarCodeTypes code_UPC_E = new FitBarCodeTypes(codeUPC_E, "UPC_E商品条码", true, false, true);

    public static final FitBarCodeTypes code_Code93 = new FitBarCodeTypes(codeCode93, "Code93", true, false, false);
    public static final FitBarCodeTypes code_ISBN13 = new FitBarCodeTypes(codeISBN13, "ISBN13书号码", true, false, true);
    public static final FitBarCodeTypes code_ISBN10 = new FitBarCodeTypes(codeISBN10, "ISBN10书号码", true, false, true);
    public static final FitBarCodeTypes code_1Ds = new FitBarCodeTypes(code1Ds, "所有一维码", true, false, true);
    /**
     * All three flags are set here, and isProduct survives because is1D is true.
     */
    public static final FitBarCodeTypes code_All = new FitBarCodeTypes(codeAll, "所有基本条码", true, true, true);
    public static final FitBarCodeTypes code_QRMacro = new FitBarCodeTypes(codeQRMacro, "微QR码", false, true, false);
    public static final FitBarCodeTypes code_QRJIS = new FitBarCodeTypes(1, "JISQR码", false, true, false);
    public static final FitBarCodeTypes code_QRStructured = new FitBarCodeTypes(codeQRStructured, "宏QR码", false, true, false);
    public static final FitBarCodeTypes code_QRs = new FitBarCodeTypes(codeQRs, "全部QR码", false, true, false);
    public static final FitBarCodeTypes code_DMStructured = new FitBarCodeTypes(codeDMStructured, "宏DM码", false, true, false);
    public static final FitBarCodeTypes code_DMs = new FitBarCodeTypes(codeDMs, "全部DM码", false, true, false);
    public static final FitBarCodeTypes code_PDF417Structured = new FitBarCodeTypes(codePDF417Structured, "宏417条码", false, true, false);
    public static final FitBarCodeTypes code_PDF417s = new FitBarCodeTypes(codePDF417s, "全PDF417条码", false, true, false);
    public static final FitBarCodeTypes code_ISSN = new FitBarCodeTypes(786432, "ISSN标准刊号", true, false, true);
    public static final FitBarCodeTypes code_Position = new FitBarCodeTypes(8192, "位置条码", true, false, false);

    public static final FitBarCodeTypes code_2DsAdv = new FitBarCodeTypes(-2147483619, "二维码附加", false, false, false);


    /**
     * The clearing constants have every flag false; like all constants here they are system
     * instances, so add, remove and empty leave them unchanged.
     */
    public static final FitBarCodeTypes code_1DsClear = new FitBarCodeTypes(code1DsClear, "清除一维码", false, false, false);
    public static final FitBarCodeTypes code_QRsClear = new FitBarCodeTypes(codeQRsClear, "清除QR码", false, false, false);
    public static final FitBarCodeTypes code_DMsClear = new FitBarCodeTypes(codeDMsClear, "清除DM码", false, false, false);
    public static final FitBarCodeTypes code_PDF417sClear = new FitBarCodeTypes(codePDF417sClear, "清除PDF417码", false, false, false);
    public static final FitBarCodeTypes code_2DsClear = new FitBarCodeTypes(code2DsClear, "清除二维码", false, false, false);

    public static final FitBarCodeTypes code_Products = new FitBarCodeTypes(codeCommodity, "商品条码", true, false, true);
    public static final FitBarCodeTypes code_EANs = new FitBarCodeTypes(6144, "EAN商品条码", true, false, true);
    public static final FitBarCodeTypes code_UPCs = new FitBarCodeTypes(196608, "UPC商品条码", true, false, true);

    public static final FitBarCodeTypes code_Mobiles = new FitBarCodeTypes(5, "手机条码", false, true, false);
    public static final FitBarCodeTypes code_Hanxin = new FitBarCodeTypes(codeHanxin, "Hanxin", false, true, false);
    public static final FitBarCodeTypes code_Aztec = new FitBarCodeTypes(codeAztec, "Aztec码", false, true, false);
    public static final FitBarCodeTypes code_Maxicode = new FitBarCodeTypes(codeMaxicode, "Maxicode码", false, true, false);

    public static final FitBarCodeTypes code_GS1Composites = new FitBarCodeTypes(codeGS1Composites, "", true, true, false);
    public static final FitBarCodeTypes code_Micro417 = new FitBarCodeTypes(codeMicro417, "", true, true, false);

    public static final FitBarCodeTypes code_Databar = new FitBarCodeTypes(codeDatabar, "Databar", true, false, false);
    public static final FitBarCodeTypes code_DatabarExpanded = new FitBarCodeTypes(codeDatabarExpanded, "GS1 Databar Expanded", true, false, false);
    public static final FitBarCodeTypes code_DatabarLimited = new FitBarCodeTypes(codeDatabarLimited, "Databar Limited", true, false, false);
    public static final FitBarCodeTypes code_DatabarStacked = new FitBarCodeTypes(codeDatabarStacked, "Databar Stacked", true, true, false);
    public static final FitBarCodeTypes code_DatabarStackedOmni = new FitBarCodeTypes(150994944, "Databar Stacked Omnidirectional", true, true, false);
    public static final FitBarCodeTypes code_DatabarExpandedStacked = new FitBarCodeTypes(codeDatabarExpandedStacked, "Databar Expanded Stcaked", true, true, false);

    /**
     * getCodeType matches these three by their full mask rather than basicMask, so their bits
     * count even if they lie outside codeBasicTypes.
     */
    public static final FitBarCodeTypes code_GS1CompositeA = new FitBarCodeTypes(codeGS1CompositeA, "Composite Component A", false, true, false);
    public static final FitBarCodeTypes code_GS1CompositeB = new FitBarCodeTypes(codeGS1CompositeB, "Composite Component B", false, true, false);
    public static final FitBarCodeTypes code_GS1CompositeC = new FitBarCodeTypes(codeGS1CompositeC, "Composite Component C", false, true, false);

    public static final FitBarCodeTypes code_Databar_CCA = new FitBarCodeTypes(285212672, "Databar CC-A", true, true, false);
    public static final FitBarCodeTypes code_DatabarExpanded_CCA = new FitBarCodeTypes(335544320, "GS1 Databar Expanded CC-A", true, true, false);
    public static final FitBarCodeTypes code_DatabarLimited_CCA = new FitBarCodeTypes(301989888, "Databar Limited CC-A", true, true, false);
    public static final FitBarCodeTypes code_DatabarStacked_CCA = new FitBarCodeTypes(419430400, "Databar Stacked CC-A", true, true, false);
    public static final FitBarCodeTypes code_DatabarStackedOmni_CCA = new FitBarCodeTypes(419430400, "Databar Stacked Omnidirectional CC-A", true, true, false);
    public static final FitBarCodeTypes code_DatabarExpandedStacked_CCA = new FitBarCodeTypes(469762048, "Databar Expanded Stcaked CC-A", true, true, false);
    public static final FitBarCodeTypes code_EAN8_CCA = new FitBarCodeTypes(268439552, "EAN8 CC-A", true, true, false);
    public static final FitBarCodeTypes code_EAN13_CCA = new FitBarCodeTypes(codeEAN13CCA, "EAN13 CC-A", true, true, false);
    public static final FitBarCodeTypes code_UPCE_CCA = new FitBarCodeTypes(268566528, "UPC-E CC-A", true, true, false);
    public static final FitBarCodeTypes code_UPCA_CCA = new FitBarCodeTypes(268500992, "UPC-A CC-A", true, true, false);
    public static final FitBarCodeTypes code_GS1128_CCA = new FitBarCodeTypes(268436480, "GS1-128 CC-A", true, true, false);

    public static final FitBarCodeTypes code_Databar_CCB = new FitBarCodeTypes(553648128, "Databar CC-B", true, true, false);
    public static final FitBarCodeTypes code_DatabarExpanded_CCB = new FitBarCodeTypes(603979776, "GS1 Databar Expanded CC-B", true, true, false);
    public static final FitBarCodeTypes code_DatabarLimited_CCB = new FitBarCodeTypes(570425344, "Databar Limited CC-B", true, true, false);
    public static final FitBarCodeTypes code_DatabarStacked_CCB = new FitBarCodeTypes(687865856, "Databar Stacked CC-B", true, true, false);
    public static final FitBarCodeTypes code_DatabarStackedOmni_CCB = new FitBarCodeTypes(687865856, "Databar Stacked Omnidirectional CC-B", true, true, false);
    public static final FitBarCodeTypes code_DatabarExpandedStacked_CCB = new FitBarCodeTypes(738197504, "Databar Expanded Stcaked CC-B", true, true, false);
    public static final FitBarCodeTypes code_EAN8_CCB = new FitBarCodeTypes(536875008, "EAN8 CC-B", true, true, false);
    public static final FitBarCodeTypes code_EAN13_CCB = new FitBarCodeTypes(536872960, "EAN13 CC-B", true, true, false);
    public static final FitBarCodeTypes code_UPCE_CCB = new FitBarCodeTypes(537001984, "UPC-E CC-B", true, true, false);
    public static final FitBarCodeTypes code_UPCA_CCB = new FitBarCodeTypes(536936448, "UPC-A CC-B", true, true, false);
    public static final FitBarCodeTypes code_GS1128_CCB = new FitBarCodeTypes(536871936, "GS1-128 CC-B", true, true, false);

    public static final FitBarCodeTypes code_GS1128_CCC = new FitBarCodeTypes(1073742848, "GS1-128 CC-C", true, true, false);

    /**
     * _mask is the only non-final field, because add, remove and empty rewrite it on non-system
     * instances.
     */
    private int _mask;
    private final String _name;
    private final boolean _is1D;
    private final boolean _is2D;
    /**
     * True only for instances from the five-argument constructor, which are all the static
     * constants; it turns add, remove and empty into no-ops.
     */
    private final boolean _system;
    private final boolean _isCommodity;
    /**
     * Null for the system constants and for the no-argument constructor; only the six-argument
     * constructor sets it, and CreateScanCodeTypes passes FitBarSchemas.Schema_None.
     */
    private final FitBarSchemas _schemas;

    FitBarSchemas schemas() {
        return _schemas;
    }

    /**
     * The mask is ANDed with both the literal filter and codeBasicTypes, so a bit counts only if
     * it lies in all three.
     */
    public boolean hasOneDimentional() {
        return ((_mask & 0x8f03ff30) & codeBasicTypes) != 0;
    }

    /**
     * Same pattern as hasOneDimentional, but with code2Ds as the filter, so a bit must be both a
     * 2D bit and a basic bit.
     */
    public boolean hasTwoDimentional() {
        // The effective mask is 0x006000FF, code_2Ds without the sign bit: bits 1 through 0x80
        // (Aztec), Maxicode 0x200000 and QRMacro 0x400000.
        return ((_mask & code2Ds) & codeBasicTypes) != 0;
    }

    /**
     * Tests the live mask against codeCommodity, unlike isCommodity, which returns the flag fixed
     * at construction; a user or scan instance always reports isCommodity false, however many bits
     * it gains.
     */
    public boolean hasCommidity() {
        return (_mask & codeCommodity) != 0;
    }


    /**
     * These three flags are fixed at construction and do not track later changes made through add
     * or remove.
     */
    public boolean isOneDimentional() {
        return _is1D;
    }

    public boolean isTwoDimentional() {
        return _is2D;
    }

    public boolean isCommodity() {
        return _isCommodity;
    }

    /**
     * Returns the raw mask, including any bits outside codeBasicTypes, which is what add and
     * remove combine.
     */
    public int mask() {
        return _mask;
    }

    /**
     * Strips bits outside codeBasicTypes; the static hasCodeType, shortNames and names all work
     * from this filtered value.
     */
    public int basicMask() {
        return _mask & codeBasicTypes;
    }

    /**
     * The bitwise complement lets remove clear exactly this type's bits: for example, 0b1011 &
     * ~0b0010 = 0b1001.
     */
    int umask() {
        return ((~_mask));
    }

    public String name() {
        return _name;
    }

    /**
     * Only the argument type is filtered through basicMask, and the mask parameter is used as
     * given. A type with no basic bits, such as code_None, can never match.
     */
    final static boolean hasCodeType(int mask, FitBarCodeTypes type){
        return (mask & type.basicMask()) != 0;
    }

    /**
     * _mask keeps its default 0 and _system is false, so the result is an empty, mutable set with
     * a null name and null schemas.
     */
    FitBarCodeTypes() {
        _name = null;
        _is1D = false;
        _is2D = false;
        _isCommodity = false;
        _schemas = null;
        _system = false;
    }

    /**
     * The checks run in a fixed priority order and the first hit wins: a mask with both a QR bit
     * and a Code39 bit yields code_QRStd. The family groups come first, then commodity, then
     * single types, with DataBar and EAN128 near the end and code_1Ds as the catch-all before
     * code_None.
     */
    static FitBarCodeTypes getCodeType(int mask) {
        if (hasCodeType(mask, code_QRs))
            return code_QRStd;
        if (hasCodeType(mask, code_DMs))
            return code_DMs;
        if (hasCodeType(mask, code_PDF417s))
            return code_PDF417s;
        if (hasCodeType(mask, code_Products))
            return code_Products;
        if (hasCodeType(mask, code_Code39))
            return code_Code39;
        if (hasCodeType(mask, code_Codabar))
            return code_Codabar;
        if (hasCodeType(mask, code_Code128))
            return code_Code128;
        if (hasCodeType(mask, code_EAN13))
            return code_EAN13;
        if (hasCodeType(mask, code_EAN8))
            return code_EAN8;
        if (hasCodeType(mask, code_UPC_A))
            return code_UPC_A;
        if (hasCodeType(mask, code_UPC_E))
            return code_UPC_E;
        if (hasCodeType(mask, code_i2of5))
            return code_i2of5;
        if (hasCodeType(mask, code_2of5))
            return code_2of5;
        if (hasCodeType(mask, code_Code93))
            return code_Code93;
        if (hasCodeType(mask, code_Hanxin))
            return code_Hanxin;
        if (hasCodeType(mask, code_Aztec))
            return code_Aztec;
        if (hasCodeType(mask, code_Maxicode))
            return code_Maxicode;
        // Unlike the hasCodeType checks above, these three compare against the full mask of each
        // composite constant.
        if ((mask & code_GS1CompositeA.mask()) != 0)
            return code_GS1CompositeA;
        if ((mask & code_GS1CompositeB.mask()) != 0)
            return code_GS1CompositeB;
        if ((mask & code_GS1CompositeC.mask()) != 0)
            return code_GS1CompositeC;

        // GS1 DataBar bits: 0x8000000 stacked, 0x4000000 expanded, 0x2000000 limited, 0x1000000 omnidirectional
        if ((mask & 0xf000000) != 0) {
            // Example: 0x9000000 (stacked plus omnidirectional) fails the expanded and limited
            // tests and returns code_DatabarStackedOmni. 0xA000000 returns code_DatabarLimited,
            // because limited is tested before stacked.
            int value = (mask & 0x7000000);
            boolean stacked = (mask & 0x8000000) != 0;
            if ((value & 0x4000000) != 0)
                return stacked ? code_DatabarExpandedStacked : code_DatabarExpanded;
            else if ((value & 0x2000000) != 0)
                return code_DatabarLimited;
            else if (stacked)
                return (value & 0x1000000) != 0 ? code_DatabarStackedOmni : code_DatabarStacked;
            else
                return code_Databar;
        }
        // Reached only when no bit in 0xf000000 is set, because the DataBar block above always
        // returns.
        if (hasCodeType(mask, code_EAN128))
            return code_EAN128;
        if (hasCodeType(mask, code_1Ds))
            return code_1Ds;
        return code_None;
    }

    /**
     * Constructor for the system constants. Their schemas stay null, and isProduct is dropped
     * unless is1D is true.
     */
    private FitBarCodeTypes(int mask, String name, boolean is1D, boolean is2D, boolean isProduct) {
        _mask = mask;
        _name = name;
        _is1D = is1D;
        _is2D = is2D;
        if (_is1D)
            _isCommodity = isProduct;//product code flags
        else
            _isCommodity = false;
        _schemas = null;
        _system = true;
    }

    /**
     * Builds a non-system instance tied to a schema, so its mask can later change through add,
     * remove and empty.
     */
    private FitBarCodeTypes(FitBarSchemas schemas, int mask, String name, boolean is1D, boolean is2D, boolean isProduct) {
        _mask = mask;
        _name = name;
        _is1D = is1D;
        _is2D = is2D;
        if (_is1D)
            _isCommodity = isProduct;//product code flags
        else
            _isCommodity = false;
        _schemas = schemas;
        _system = false;
    }

    /**
     * is1D is derived as !is2D, so a user type is exactly one of 1D or 2D, and it is never a
     * commodity type.
     */
    public static FitBarCodeTypes CreateUserCodeTypes(FitBarSchemas schemas, int mask, String name, boolean is2D) {
        return new FitBarCodeTypes(schemas, mask, name, !is2D, is2D, false);
    }

    /**
     * Starts with mask 0 and no flags; callers build the set up by calling add.
     */
    public static FitBarCodeTypes CreateScanCodeTypes() {
        return new FitBarCodeTypes(FitBarSchemas.Schema_None, 0, "scanCodeTypes", false, false, false);
    }


    /**
     * ORs in the argument's full mask, including bits outside codeBasicTypes. No other method
     * writes _mask, so the system checks here, in remove and in empty keep every constant's mask
     * fixed.
     */
    public void add(FitBarCodeTypes types) {
        if (_system)
            return;
        _mask |= types.mask();
    }

    /**
     * Clears every bit set in the argument's mask, so removing a group constant such as code_1Ds
     * drops all of its bits at once.
     */
    public void remove(FitBarCodeTypes types) {
        if (_system)
            return;
        _mask &= types.umask();
    }

    public boolean hasCodeType(FitBarCodeTypes type) {
        return hasCodeType(_mask, type);
    }

    /**
     * A system instance keeps its mask, matching the guards in add and remove.
     */
    public void empty() {
        if (!_system)
            _mask = 0;
    }

    /**
     * Tests the full mask against codeSquares, without the basicMask filter that hasCodeType
     * applies.
     */
    public boolean hasSquareType() {
        return (_mask & codeSquares) != 0;
    }

    /**
     * Appends one letter for each family found in basicMask, in roughly getCodeType's order; a
     * mask with QR and EAN13 bits gives "QE". Unlike getCodeType, it reports every match rather
     * than the first, and it has no letter for commodity as a group.
     */
    public String shortNames() {
        StringBuilder sb = new StringBuilder();
        int mask = basicMask();

        if (hasCodeType(mask, code_QRs)) {
            sb.append("Q");
        }
        if (hasCodeType(mask, code_DMs)) {
            sb.append("D");
        }
        if (hasCodeType(mask, code_PDF417s)) {
            sb.append("P");
        }
        if (hasCodeType(mask, code_Code39)) {
            sb.append("3");
        }
        if (hasCodeType(mask, code_Codabar)) {
            sb.append("c");
        }
        if (hasCodeType(mask, code_Code128)) {
            sb.append("1");
        }
        if (hasCodeType(mask, code_EAN13)) {
            sb.append("E");
        }
        if (hasCodeType(mask, code_EAN8)) {
            sb.append("e");
        }
        if (hasCodeType(mask, code_UPC_A)) {
            sb.append("U");
        }
        if (hasCodeType(mask, code_UPC_E)) {
            sb.append("u");
        }
        if (hasCodeType(mask, code_i2of5)) {
            sb.append("i");
        }
        if (hasCodeType(mask, code_2of5)) {
            sb.append("2");
        }

        if (hasCodeType(mask, code_Code93)) {
            sb.append("9");
        }
        if (hasCodeType(mask, code_Hanxin)) {
            sb.append("H");
        }
        if (hasCodeType(mask, code_Aztec)) {
            sb.append("A");
        }
        if (hasCodeType(mask, code_Maxicode)) {
            sb.append("M");
        }

        // The DataBar letters are independent: expanded gives p, preceded by s when stacked;
        // limited gives L; stacked adds d or S. So 0xC000000 gives "spS", and 0x1000000 alone adds
        // nothing, assuming these bits survive basicMask.
        if ((mask & 0xf000000) != 0) {
            int value = (mask & 0x7000000);
            boolean stacked = (mask & 0x8000000) != 0;
            if ((value & 0x4000000) != 0) {
                if (stacked)
                    sb.append("s");
                sb.append("p");
            }
            if ((value & 0x2000000) != 0) {
                sb.append("L");
            }
            if (stacked) {
                sb.append((value & 0x1000000) != 0 ? "d" : "S");
            }
        }
        if (hasCodeType(mask, code_EAN128)) {
            sb.append("a");
        }
        return sb.toString();
    }

    /**
     * Follows the same traversal as shortNames but appends display names with no separator. The
     * QR, DM and PDF417 families each appear under their standard member's name.
     */
    public String names() {
        StringBuilder sb = new StringBuilder();
        int mask = basicMask();
        if (hasCodeType(mask, code_QRs)) {
            sb.append(code_QRStd.name());
        }
        if (hasCodeType(mask, code_DMs)) {
            sb.append(code_DMStd.name());
        }
        if (hasCodeType(mask, code_PDF417s)) {
            sb.append(code_PDF417.name());
        }

        if (hasCodeType(mask, code_Code39)) {
            sb.append(code_Code39.name());
        }
        if (hasCodeType(mask, code_Codabar)) {
            sb.append(code_Codabar.name());
        }
        if (hasCodeType(mask, code_Code128)) {
            sb.append(code_Code128.name());
        }
        if (hasCodeType(mask, code_EAN13)) {
            sb.append(code_EAN13.name());
        }
        if (hasCodeType(mask, code_EAN8)) {
            sb.append(code_EAN8.name());
        }
        if (hasCodeType(mask, code_UPC_A)) {
            sb.append(code_UPC_A.name());
        }
        if (hasCodeType(mask, code_UPC_E)) {
            sb.append(code_UPC_E.name());
        }
        if (hasCodeType(mask, code_i2of5)) {
            sb.append(code_i2of5.name());
        }
        if (hasCodeType(mask, code_2of5)) {
            sb.append(code_2of5.name());
        }

        if (hasCodeType(mask, code_Code93)) {
            sb.append(code_Code93.name());
        }
        if (hasCodeType(mask, code_Hanxin)) {
            sb.append(code_Hanxin.name());
        }
        if (hasCodeType(mask, code_Aztec)) {
            sb.append(code_Aztec.name());
        }
        if (hasCodeType(mask, code_Maxicode)) {
            sb.append(code_Maxicode.name());
        }

        // Any DataBar bit also appends code_Databar's name last, after any expanded, limited or
        // stacked names; for example, 0x2000000 gives "Databar Limited" followed by "Databar".
        if ((mask & 0xf000000) != 0) {
            int value = (mask & 0x7000000);
            boolean stacked = (mask & 0x8000000) != 0;
            if ((value & 0x4000000) != 0) {
                if (stacked) {
                    sb.append(code_DatabarExpandedStacked.name());
                }
                sb.append(code_DatabarExpanded.name());
            }
            if ((value & 0x2000000) != 0) {
                sb.append(code_DatabarLimited.name());
            }
            if (stacked) {
                sb.append((value & 0x1000000) != 0 ?
                        code_DatabarStackedOmni.name() : code_DatabarStacked.name());
            }
            sb.append(code_Databar.name());
        }

        // Checked after DataBar, so a mask with both shows the DataBar names first and then the
        // EAN128 name.
        if (hasCodeType(mask, code_EAN128)) {
            sb.append(code_EAN128.name());
        }
        return sb.toString();
    }

}
