package com.ixlevex.params;

import android.graphics.Rect;
import android.util.Log;

import com.ixlevex.barcode.BarcodeFormat;

public final class SymbolParams
{
    public SymbolParams()
    {
    }

    // Writes the parameters into data and returns their size; with null data only the size is computed
    private int measure(byte[] data)
    {
        // sz counts bytes and len is the write position. Both must grow by the same amounts, or
        // the returned size disagrees with what was written.
        int sz = 44; // fixed header of eleven ints
        writeInt(data, 0, 65540);
        writeInt(data, 4, symbolMask);
        writeInt(data, 8, version);
        writeInt(data, 12, format);
        writeInt(data, 16, type);
        writeInt(data, 20, flags);
        writeInt(data, 24, left);
        writeInt(data, 28, top);
        writeInt(data, 32, right);
        writeInt(data, 36, bottom);
        writeInt(data, 40, extraCount);
        int len = 44;
        if(extraCount > 0)
        {
            int ex = writeBytes(data, len, extraBytes);
            if(ex==0)
            {
                // A byte block that could not be placed makes the call return 0 instead of a size.
                return 0;
            }
            len += ex;
            sz += ex;
        }

        // The data length is written even when it is 0, so this int always follows the header and
        // any extra block.
        len += writeInt(data, len, dataLength);
        sz += 4;

        if(dataLength > 0)
        {
            int ex = writeBytes(data, len, this.data);
            if(ex==0)
            {
                return 0;
            }
            len += ex;
            sz += ex;
        }

        int j1;
        if(symbols == null)
            j1 = 0;
        else
            j1 = symbols.length;
        // A null symbol list is written as a count of 0 with no records.
        writeInt(data, len, j1);
        len += 4;
        sz += 4;
        for(int k1 = 0; k1 < j1; k1++)
        {
            BarcodeFormat so = symbols[k1];
            writeInt(data, len, so.getId());
            len += 4;
            writeInt(data, len, so.getFlags());
            len += 4;
            writeInt(data, len, so.getMinLength());
            len += 4;
            writeInt(data, len, so.getMaxLength());
            len += 4;
            writeInt(data, len, so.getMinQuality());
            len += 4;
            writeInt(data, len, so.getMaxQuality());
            len += 4;
            writeInt(data, len, so.getMode());
            len += 4;
            writeInt(data, len, so.getSubMode());
            len += 4;
            writeInt(data, len, so.getCheckDigits());
            len += 4;
            writeInt(data, len, so.getStartChar());
            len += 4;
            writeInt(data, len, so.getStopChar());
            len += 4;
            writeBoolean(data, len, so.isEnabled());
            len++;
            writeBoolean(data, len, so.isChecksumEnabled());
            len++;
            writeBoolean(data, len, so.isChecksumTransmitted());
            len++;
            writeBoolean(data, len, so.isStartStopTransmitted());
            len++;
            writeBoolean(data, len, so.isFullAscii());
            len++;
            writeInt(data, len, so.getTimeout());
            len += 4;
            writeInt(data, len, so.getRetries());
            len += 4;
            writeInt(data, len, so.getOrientation());
            len += 4;
            writeInt(data, len, so.getResolution());
            len += 4;
            writeInt(data, len, so.getContrast());
            len += 4;
            Rect rect = so.getRegion();
            writeInt(data, len, rect.left);
            len += 4;
            writeInt(data, len, rect.top);
            len += 4;
            writeInt(data, len, rect.right);
            len += 4;
            writeInt(data, len, rect.bottom);
            len += 4;
            int sh = writeString(data, len, so.getLabel());
            len += sh;
            // Each symbol record is 11 ints (44 bytes), five booleans (5), five more ints (20) and
            // the region's four ints (16). That makes 85 bytes plus the label, which takes at
            // least 4 bytes even when null.
            sz += 81 + sh + 4;
        }

        // The seven strings follow back to back, each as a 4-byte length and then its bytes. Each
        // offset is therefore the previous one plus every size written before it.
        int tl = writeString(data, len, text);
        sz += tl;
        int ll = writeString(data, len+tl, label);
        sz += ll;
        int hl = writeString(data, len+tl+ll, title);
        sz += hl;
        int dl = writeString(data, len+tl+ll+hl, author);
        sz += dl;
        int sl = writeString(data, len+tl+ll+hl+dl, subject);
        sz += sl;
        int spl = writeString(data, len+tl+ll+hl+dl+sl, source);
        sz += spl;
        int kl = writeString(data, len+tl+ll+hl+dl+sl+spl, keyword);
        sz += kl;
        // textFlag and zoom close the layout, 8 bytes after the last string.
        writeInt(data, len+tl+ll+hl+dl+sl+spl+kl, textFlag);
        writeInt(data, len+tl+ll+hl+dl+sl+spl+kl+4, zoom);
        sz += 4+4;
        return sz;
    }

    /**
     * Writes val as four big-endian bytes, so 0x01020304 becomes 01 02 03 04. It always returns 4,
     * so a null buffer just measures.
     */
    private static int writeInt(byte[] buf, int offset, int val)
    {
        if(buf != null)
        {
            int i = 0xff000000 & val;
            buf[offset++] = (byte)(i==0 ? i : ((i >> 24) & 0xff));
            i = 0xff0000 & val;
            buf[offset++] = (byte)(i==0 ? i : (i >> 16));
            i = 0xff00 & val;
            buf[offset++] = (byte)(i==0 ? i : (i >> 8));
            buf[offset++] = (byte)(val & 0xff);
        }
        return 4;
    }

    private static int writeBoolean(byte[] buf, int offset, boolean val)
    {
        if(buf != null)
        {
            if(val)
                buf[offset] = 1;
            else
                buf[offset] = 0;
        }
        return 1;
    }

    /**
     * Writes a 4-byte length and then the ISO-8859-1 bytes. A null, empty or unencodable string
     * becomes a bare zero length of 4 bytes, and "AB" takes 6.
     */
    private static int writeString(byte[] buf, int offset, String val)
    {
        int sz = 0;
        byte[] b = null;
        if(val!=null)
        {
            try
            {
                b = val.getBytes("ISO-8859-1");
            }
            catch(Exception e){}
        }
        sz = (b==null) ? 0 : b.length;
        if(buf == null)
            sz += 4;
        else if(sz > 0 && offset+sz <= buf.length)
        {
            writeInt(buf, offset, sz);
            System.arraycopy(b, 0, buf, offset+4, sz);
            sz += 4;
        }
        else
            sz = writeInt(buf, offset, 0);
        return sz;
    }

    /**
     * Copies the whole array or nothing. It returns the array length when it fits or buf is null,
     * and 0 when it does not fit.
     */
    private static int writeBytes(byte[] buf, int offset, byte[] val)
    {
        int len = 0;

        if(val!=null)
            len = val.length;

        if(buf!=null)
        {
            if(buf.length-offset>=len)
            {
                System.arraycopy(val, 0, buf, offset, val.length);
                len += 0;
            }
            else
                len = 0;
        }
        return len;
    }

    final int toBytes(byte[] buf, int offset)
    {
        // The bytes are rebuilt only after a setter changed something; otherwise the cached copy
        // is reused.
        if(dirty)
        {
            // The first pass only measures. The cache is made twice that size so later growth can
            // reuse it, and it is only replaced when the new size exceeds it.
            int i = measure(null);
            if(cache == null)
                cache = new byte[i * 2];
            else
            if(i > cache.length)
            {
                cache = null;
                cache = new byte[i * 2];
            }
            // The second pass fills the cache. cacheSize is the measured size, not the cache
            // length.
            cacheSize = measure(cache);
            dirty = false;
        }
        // With a null buf only the size is returned, so a caller can size its buffer first.
        // Otherwise buf needs cacheSize bytes free from offset.
        if(buf==null)
            return cacheSize;
        System.arraycopy(cache, 0, buf, offset, cacheSize);
        return cacheSize;
    }

    public final void setZoom(int paramInt)
    {
        if (paramInt != this.zoom)
        {
            this.zoom = paramInt;
            this.dirty = true;
        }
    }

    public final void setBounds(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        // Left and top are clamped to 0; right and bottom are stored as given.
        if (paramInt1 < 0)
            paramInt1 = 0;
        if (paramInt2 < 0)
            paramInt2 = 0;
        if ((this.left != paramInt1) || (this.top != paramInt2) || (this.right != paramInt3) || (this.bottom != paramInt4))
        {
            this.left = paramInt1;
            this.top = paramInt2;
            this.right = paramInt3;
            this.bottom = paramInt4;
            this.dirty = true;
        }
    }

    public final void setData(String paramString)
    {
        // A null argument is ignored. Any other value marks the parameters dirty, even if it
        // matches the current data.
        if (paramString != null)
        {
            this.dirty = true;
            try
            {
                byte[] arrayOfByte = paramString.getBytes("iso-8859-1");
                this.dataLength = arrayOfByte.length;
                this.data = arrayOfByte;
                return;
            }
            catch (Exception localException)
            {
            }
        }
    }

    public final void setMode(int paramInt)
    {
        int i = this.flags;
        // The mode lives in bits 16-19 of flags. The argument maps to a code from 0 to 6, shifted
        // left by 16, so 4 maps to 3 << 16 = 196608. Any value not listed maps to 2.
        int j = i & 0xF0000;
        switch(paramInt)
        {
            default:
                paramInt = 131072;
                break;
            case 1: // '\001'
                paramInt = 65536;
                break;
            case 4: // '\004'
                paramInt = 196608;
                break;
            case 8: // '\b'
                paramInt = 262144;
                break;
            case 16: // '\020'
                paramInt = 327680;
                break;
            case 0: // '\0'
                paramInt = 0;
                break;
            case 32: // ' '
                paramInt = 393216;
                break;
        }
        if (j != paramInt)
        {
            this.dirty = true;
            // Only the mode bits are replaced; every other flag bit is kept.
            this.flags = (paramInt | this.flags & 0xFFF0FFFF);
        }
    }

    public final void setText(String paramString)
    {
        if(paramString == null && text == null || paramString!=null && paramString.equals(text))
            return;
        // textFlag follows the text, 1 when set and 0 when cleared, and is serialized after the
        // strings.
        dirty = true;
        text = paramString;
        if(text != null)
            textFlag = 1;
        else
            textFlag = 0;
    }

    public final void setOrientation(int paramInt)
    {
        // Only the argument's low four bits are used, placed in bits 20-23, so 3 becomes 0x300000.
        // Other flag bits are kept.
        int i = (paramInt & 0xf) << 20;
        if ((this.flags & 0xF00000) != i)
        {
            this.dirty = true;
            this.flags &= 0xFF0FFFFF;
            this.flags |= i;
        }
    }

    public final void setLabel(String paramString)
    {
        // As in the other string setters, dirty is set only on a real change, including a change
        // to or from null.
        if ((paramString != null) || (this.label != null))
        {
            if ((paramString == null) || (!paramString.equals(this.label)))
            {
                this.label = paramString;
                this.dirty = true;
            }
        }
    }

    public final void setSymbols(int paramInt)
    {
        if (this.symbolMask != paramInt)
        {
            int i = 0;
            this.dirty = true;
            this.symbolMask = paramInt;

            // symbolMask keeps the raw value, but only bits inside 0xF03FF15 select formats.
            int sym = paramInt & 0xF03FF15;
            // count the set bits of the masked value
            for(int bit = 0, mask = 1; bit < 32; bit++, mask <<= 1)
            {
                if((sym & mask) != 0)
                    i++;
            }

            Log.e("PARAMS", "SymbolOptions count="+i);
            // With no selectable bit set, symbols keeps its previous list.
            if (i != 0)
            {
                // spare room: the combined masks below may add more entries than there are set bits
                BarcodeFormat symbArr[] = new BarcodeFormat[i + 10];
                i = 0;
                // Formats are added in this fixed order, not in bit order, and the serialized
                // records follow it.
                if((sym & 1) != 0)
                {
                    symbArr[0] = BarcodeFormat.BIT_0;
                    i++;
                }
                if((sym & 4) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_2;
                }
                if((sym & 0x10) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_4;
                }
                if((sym & 0x40) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_6;
                }
                if((sym & 0x20) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_5;
                }
                if((sym & 0x400) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_10;
                }
                if((sym & 0x200) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_9;
                }
                if((sym & 0x8000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_15;
                }
                if((sym & 0x100) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_8;
                }
                if((sym & 0x800) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_11;
                }
                if((sym & 0x1000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_12;
                }
                if((sym & 0x10000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_16;
                }
                if((sym & 0x20000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_17;
                }
                if((sym & 0x2000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_13;
                }
                if((sym & 0x4000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_14;
                }
                if((sym & 0x1000000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_24;
                }
                if((sym & 0x9000000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BITS_24_27;
                }
                if((sym & 0x2000000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_25;
                }
                if((sym & 0x4000000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_26;
                }
                if((sym & 0xc000000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BITS_26_27;
                }
                if((sym & 0x10000000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_28;
                }
                if((sym & 0x20000000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_29;
                }
                if((sym & 0x40000000) != 0)
                {
                    symbArr[i++] = BarcodeFormat.BIT_30;
                }
                this.symbols = new BarcodeFormat[i];
                for (paramInt = 0; paramInt < i; paramInt++)
                {
                    this.symbols[paramInt] = symbArr[paramInt];
                }
            }
        }
    }

    public final void setTitle(String paramString)
    {
        if ((paramString != null) || (this.title != null))
        {
            if ((paramString == null) || (!paramString.equals(this.title)))
            {
                this.title = paramString;
                this.dirty = true;
            }
        }
    }

    public final void setAuthor(String paramString)
    {
        if ((paramString != null) || (this.author != null))
        {
            if ((paramString == null) || (!paramString.equals(this.author)))
            {
                this.dirty = true;
                this.author = paramString;
            }
        }
    }

    public final void setSubject(String paramString)
    {
        if ((paramString != null) || (this.subject != null))
        {
            if ((paramString == null) || (!paramString.equals(this.subject)))
            {
                this.subject = paramString;
                this.dirty = true;
            }
        }
    }

    public final void setSource(String paramString)
    {
        if ((paramString != null) || (this.source != null))
        {
            if ((paramString == null) || (!paramString.equals(this.source)))
            {
                this.source = paramString;
                this.dirty = true;
            }
        }
    }

    public final void setKeyword(String paramString)
    {
        if ((paramString == null) && (this.keyword == null))
            return;
        if ((paramString != null) && (paramString.equals(this.keyword)))
            return;
        this.dirty = true;
        this.keyword = paramString;
    }

    String author;
    int bottom;
    byte[] data;
    int dataLength;
    int extraCount;
    byte[] extraBytes;
    /**
     * Starts dirty so the first toBytes call always builds the cache.
     */
    boolean dirty = true;
    int flags;
    int format;
    int left;
    int right;
    int symbolMask;
    int type;
    int version = 1;
    String keyword;
    String label;
    String source;
    String subject;
    int top;
    String text;
    String title;
    int textFlag;
    int zoom = 1;
    byte[] cache;
    int cacheSize;
    BarcodeFormat[] symbols;

}
