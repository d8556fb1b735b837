/*
 * Holds scan parameters (bounds, mode and orientation flags, enabled symbol formats, a payload and
 * several text fields) and serializes them into one big-endian byte block. Setters other than
 * setData set dirty only when the value changes, and toBytes rebuilds a cached encoding lazily
 * when dirty is set. Encoding runs measure twice: first with a null buffer, where the write
 * helpers only return sizes, then into the cache. Both passes must therefore walk the same fields
 * in the same order. setSymbols turns a bit mask into the BarcodeFormat array, and measure writes
 * one record for each entry.
 */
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
        int sz = 44; // fixed header of eleven ints
        // The first header int is a constant, and the other ten copy fields in this order. sz
        // tracks the total while len tracks the write position. With no extras, data, symbols or
        // strings, the total is 44 + 4 + 4 + 7×4 + 8 = 88 bytes.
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
        // The extra block is copied raw with no length prefix of its own. If writeBytes yields 0
        // (block absent or empty, or not fitting), measure returns 0 for the whole encoding.
        if(extraCount > 0)
        {
            int blockSize = writeBytes(data, len, extraBytes);
            if(blockSize==0)
            {
                return 0;
            }
            len += blockSize;
            sz += blockSize;
        }

        // dataLength goes out as a 4-byte prefix ahead of the payload; setData keeps it equal to
        // the encoded byte count.
        len += writeInt(data, len, dataLength);
        sz += 4;

        if(dataLength > 0)
        {
            int blockSize = writeBytes(data, len, this.data);
            if(blockSize==0)
            {
                return 0;
            }
            len += blockSize;
            sz += blockSize;
        }

        // symbols stays null until setSymbols builds an array; then a count of 0 is written and no
        // records follow.
        int symbolCount;
        if(symbols == null)
            symbolCount = 0;
        else
            symbolCount = symbols.length;
        writeInt(data, len, symbolCount);
        len += 4;
        sz += 4;
        for(int i = 0; i < symbolCount; i++)
        {
            // Each record is eleven ints, five one-byte booleans, five more ints, four region
            // edges and a length-prefixed label, so its fixed part is 44 + 5 + 20 + 16 = 85 bytes.
            BarcodeFormat symbol = symbols[i];
            writeInt(data, len, symbol.getId());
            len += 4;
            writeInt(data, len, symbol.getFlags());
            len += 4;
            writeInt(data, len, symbol.getMinLength());
            len += 4;
            writeInt(data, len, symbol.getMaxLength());
            len += 4;
            writeInt(data, len, symbol.getMinQuality());
            len += 4;
            writeInt(data, len, symbol.getMaxQuality());
            len += 4;
            writeInt(data, len, symbol.getMode());
            len += 4;
            writeInt(data, len, symbol.getSubMode());
            len += 4;
            writeInt(data, len, symbol.getCheckDigits());
            len += 4;
            writeInt(data, len, symbol.getStartChar());
            len += 4;
            writeInt(data, len, symbol.getStopChar());
            len += 4;
            writeBoolean(data, len, symbol.isEnabled());
            len++;
            writeBoolean(data, len, symbol.isChecksumEnabled());
            len++;
            writeBoolean(data, len, symbol.isChecksumTransmitted());
            len++;
            writeBoolean(data, len, symbol.isStartStopTransmitted());
            len++;
            writeBoolean(data, len, symbol.isFullAscii());
            len++;
            writeInt(data, len, symbol.getTimeout());
            len += 4;
            writeInt(data, len, symbol.getRetries());
            len += 4;
            writeInt(data, len, symbol.getOrientation());
            len += 4;
            writeInt(data, len, symbol.getResolution());
            len += 4;
            writeInt(data, len, symbol.getContrast());
            len += 4;
            // The edges are read directly, so every listed format must return a non-null region.
            Rect rect = symbol.getRegion();
            writeInt(data, len, rect.left);
            len += 4;
            writeInt(data, len, rect.top);
            len += 4;
            writeInt(data, len, rect.right);
            len += 4;
            writeInt(data, len, rect.bottom);
            len += 4;
            int labelSize = writeString(data, len, symbol.getLabel());
            len += labelSize;
            // 81 + 4 equals the 85 fixed bytes above; labelSize already includes the label's own
            // 4-byte prefix.
            sz += 81 + labelSize + 4;
        }

        // The seven strings follow back to back, each placed at len plus the sizes of those before
        // it. textFlag and zoom then fill the last 8 bytes.
        int textLen = writeString(data, len, text);
        sz += textLen;
        int labelLen = writeString(data, len+textLen, label);
        sz += labelLen;
        int titleLen = writeString(data, len+textLen+labelLen, title);
        sz += titleLen;
        int authorLen = writeString(data, len+textLen+labelLen+titleLen, author);
        sz += authorLen;
        int subjectLen = writeString(data, len+textLen+labelLen+titleLen+authorLen, subject);
        sz += subjectLen;
        int sourceLen = writeString(data, len+textLen+labelLen+titleLen+authorLen+subjectLen, source);
        sz += sourceLen;
        int keywordLen = writeString(data, len+textLen+labelLen+titleLen+authorLen+subjectLen+sourceLen, keyword);
        sz += keywordLen;
        writeInt(data, len+textLen+labelLen+titleLen+authorLen+subjectLen+sourceLen+keywordLen, textFlag);
        writeInt(data, len+textLen+labelLen+titleLen+authorLen+subjectLen+sourceLen+keywordLen+4, zoom);
        sz += 4+4;
        return sz;
    }

    /**
     * Stores val big-endian: 0x12345678 becomes bytes 12 34 56 78, and each ternary yields the
     * same byte either way. It returns 4 even with a null buffer so measure can size without
     * writing.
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
     * Encodes as ISO-8859-1; a null value or an encoding failure counts as zero bytes. The sizing
     * pass returns the byte count plus 4. The write pass stores a 4-byte length and then the
     * bytes. When the string is empty, or offset+sz passes buf.length, the write pass stores only
     * a zero length and returns 4.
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
     * With a null buf this only reports val's length, 0 for null. When the buffer lacks room past
     * offset, nothing is copied and 0 is returned, which measure treats as failure.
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
            }
            else
                len = 0;
        }
        return len;
    }

    final int toBytes(byte[] buf, int offset)
    {
        // dirty starts true and setters raise it, so the first call and any call after a change
        // re-encode; otherwise the stored bytes are reused.
        if(dirty)
        {
            // The cache is sized at twice the measured length, so moderate growth needs no
            // reallocation. For example, 88 bytes gives a 176-byte cache; a later size of 100
            // reuses it, while 200 replaces it with 400.
            int i = measure(null);
            if(cache == null)
                cache = new byte[i * 2];
            else
            if(i > cache.length)
            {
                cache = null;
                cache = new byte[i * 2];
            }
            cacheSize = measure(cache);
            dirty = false;
        }
        // A null buf just asks for the size. Otherwise the caller must supply offset + cacheSize
        // bytes, or System.arraycopy throws IndexOutOfBoundsException.
        if(buf==null)
            return cacheSize;
        System.arraycopy(cache, 0, buf, offset, cacheSize);
        return cacheSize;
    }

    public final void setZoom(int zoom)
    {
        if (zoom != this.zoom)
        {
            this.zoom = zoom;
            this.dirty = true;
        }
    }

    public final void setBounds(int left, int top, int right, int bottom)
    {
        // Only left and top are clamped to 0. right and bottom are stored as given, and dirty is
        // set only when one of the four differs after clamping.
        if (left < 0)
            left = 0;
        if (top < 0)
            top = 0;
        if ((this.left != left) || (this.top != top) || (this.right != right) || (this.bottom != bottom))
        {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.dirty = true;
        }
    }

    public final void setData(String value)
    {
        // A null value is ignored and keeps the previous payload. Any non-null value sets dirty,
        // even one equal to the current data.
        if (value != null)
        {
            this.dirty = true;
            try
            {
                byte[] bytes = value.getBytes("iso-8859-1");
                this.dataLength = bytes.length;
                this.data = bytes;
                return;
            }
            catch (Exception e)
            {
            }
        }
    }

    public final void setMode(int mode)
    {
        // Mode lives in bits 16–19 of flags. Codes 1, 4, 8, 16 and 32 map to 1, 3, 4, 5 and 6 in
        // that field, 0 clears it, and any other code becomes 2. For example, flags 0x100000 with
        // setMode(8) gives 0x140000, since the 0xFFF0FFFF mask keeps the other bits.
        int currentMode = this.flags & 0xF0000;
        switch(mode)
        {
            default:
                mode = 131072;
                break;
            case 1:
                mode = 65536;
                break;
            case 4:
                mode = 196608;
                break;
            case 8:
                mode = 262144;
                break;
            case 16:
                mode = 327680;
                break;
            case 0:
                mode = 0;
                break;
            case 32:
                mode = 393216;
                break;
        }
        if (currentMode != mode)
        {
            this.dirty = true;
            this.flags = (mode | this.flags & 0xFFF0FFFF);
        }
    }

    public final void setText(String value)
    {
        // Null over null, or an equal value, is a no-op. textFlag records whether text is
        // non-null.
        if(value == null && text == null || value!=null && value.equals(text))
            return;
        dirty = true;
        text = value;
        if(text != null)
            textFlag = 1;
        else
            textFlag = 0;
    }

    public final void setOrientation(int orientation)
    {
        // Only the low four bits are kept, placed in bits 20–23, so both 3 and 19 store 0x300000.
        // The mode bits 16–19 are untouched.
        int bits = (orientation & 0xf) << 20;
        if ((this.flags & 0xF00000) != bits)
        {
            this.dirty = true;
            this.flags &= 0xFF0FFFFF;
            this.flags |= bits;
        }
    }

    public final void setLabel(String value)
    {
        // Null over null, or a value equal to the current one, is a no-op; title, author, subject,
        // source and keyword follow the same rule.
        if ((value != null) || (this.label != null))
        {
            if ((value == null) || (!value.equals(this.label)))
            {
                this.label = value;
                this.dirty = true;
            }
        }
    }

    public final void setSymbols(int symbolMask)
    {
        // The raw mask is stored and written in the header. The array is rebuilt only from bits
        // that survive 0xF03FF15.
        if (this.symbolMask != symbolMask)
        {
            int i = 0;
            this.dirty = true;
            this.symbolMask = symbolMask;

            int sym = symbolMask & 0xF03FF15;
            // count the set bits of the masked value
            for(int bit = 0, mask = 1; bit < 32; bit++, mask <<= 1)
            {
                if((sym & mask) != 0)
                    i++;
            }

            // Logs the count at error level under the PARAMS tag on each mask change.
            Log.e("PARAMS", "SymbolOptions count="+i);
            if (i != 0)
            {
                // spare room: the combined masks below may add more entries than there are set bits
                BarcodeFormat[] formats = new BarcodeFormat[i + 10];
                i = 0;
                // Bits are tested in a fixed order, which becomes the record order measure writes.
                // The combined masks can add entries: symbolMask 0x1000015 counts 4 bits (0, 2, 4,
                // 24) yet yields five formats: BIT_0, BIT_2, BIT_4, BIT_24 and BITS_24_27.
                if((sym & 1) != 0)
                {
                    formats[0] = BarcodeFormat.BIT_0;
                    i++;
                }
                if((sym & 4) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_2;
                }
                if((sym & 0x10) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_4;
                }
                if((sym & 0x40) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_6;
                }
                if((sym & 0x20) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_5;
                }
                if((sym & 0x400) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_10;
                }
                if((sym & 0x200) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_9;
                }
                if((sym & 0x8000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_15;
                }
                if((sym & 0x100) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_8;
                }
                if((sym & 0x800) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_11;
                }
                if((sym & 0x1000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_12;
                }
                if((sym & 0x10000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_16;
                }
                if((sym & 0x20000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_17;
                }
                if((sym & 0x2000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_13;
                }
                if((sym & 0x4000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_14;
                }
                if((sym & 0x1000000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_24;
                }
                if((sym & 0x9000000) != 0)
                {
                    formats[i++] = BarcodeFormat.BITS_24_27;
                }
                if((sym & 0x2000000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_25;
                }
                if((sym & 0x4000000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_26;
                }
                if((sym & 0xc000000) != 0)
                {
                    formats[i++] = BarcodeFormat.BITS_26_27;
                }
                if((sym & 0x10000000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_28;
                }
                if((sym & 0x20000000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_29;
                }
                if((sym & 0x40000000) != 0)
                {
                    formats[i++] = BarcodeFormat.BIT_30;
                }
                // Copies only the filled entries, so symbols.length matches the records measure
                // writes.
                this.symbols = new BarcodeFormat[i];
                for (int k = 0; k < i; k++)
                {
                    this.symbols[k] = formats[k];
                }
            }
        }
    }

    public final void setTitle(String value)
    {
        if ((value != null) || (this.title != null))
        {
            if ((value == null) || (!value.equals(this.title)))
            {
                this.title = value;
                this.dirty = true;
            }
        }
    }

    public final void setAuthor(String value)
    {
        if ((value != null) || (this.author != null))
        {
            if ((value == null) || (!value.equals(this.author)))
            {
                this.dirty = true;
                this.author = value;
            }
        }
    }

    public final void setSubject(String value)
    {
        if ((value != null) || (this.subject != null))
        {
            if ((value == null) || (!value.equals(this.subject)))
            {
                this.subject = value;
                this.dirty = true;
            }
        }
    }

    public final void setSource(String value)
    {
        if ((value != null) || (this.source != null))
        {
            if ((value == null) || (!value.equals(this.source)))
            {
                this.source = value;
                this.dirty = true;
            }
        }
    }

    public final void setKeyword(String value)
    {
        if ((value == null) && (this.keyword == null))
            return;
        if ((value != null) && (value.equals(this.keyword)))
            return;
        this.dirty = true;
        this.keyword = value;
    }

    String author;
    int bottom;
    byte[] data;
    int dataLength;
    int extraCount;
    byte[] extraBytes;
    /**
     * True at construction, so the first toBytes builds the cache even if no setter ran.
     */
    boolean dirty = true;
    int flags;
    int format;
    int left;
    int right;
    int symbolMask;
    int type;
    /**
     * version and zoom default to 1; the other ints start at 0.
     */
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
    /**
     * cache can be longer than the encoding; cacheSize counts its valid bytes.
     */
    byte[] cache;
    int cacheSize;
    BarcodeFormat[] symbols;

}
