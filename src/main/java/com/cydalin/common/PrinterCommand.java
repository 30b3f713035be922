package com.cydalin.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterCommand
{
  /**
   * This is shared static state. setCharset changes the encoding for every later text, QR and
   * barcode call.
   */
  private static String charset = "GB2312";

  public static byte[] initialize() {
    return initBytes();
  }

  public static byte[] cutPaper(int paramInt)
  {
    return cutBytes(paramInt);
  }

  public static byte[] printQrCode(int paramInt, String paramString)
  {
    return encodeQrCode(paramInt, paramString);
  }
  public static byte[] printBitmap(Bitmap paramBitmap, int paramInt) {
    return bitmapBytes(paramBitmap, paramInt);
  }
  public static byte[] toPrinterBytes(String paramString) {
    return replaceEscapeTags(paramString);
  }
  public static byte[] printImageFile(String paramString, int paramInt) { return imageFileBytes(paramString, paramInt); }

  public static byte[] printBarcode(String paramString, int paramInt1, int paramInt2, int paramInt3) {
    return barcodeBytes(paramString, paramInt1, paramInt2, paramInt3);
  }

  public static byte[] printBarcodeWithOptions(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    return barcodeOptionsBytes(paramString, paramInt1, paramInt2, paramInt3, paramInt4);
  }

  public static byte[] partialCut() {
    return partialCutBytes();
  }

  public static byte[] openDrawer(int paramInt) {
    return drawerBytes(paramInt);
  }

  private static byte[] encodeQrCode(int paramInt, String paramString) {
      byte[] arrayOfByte1 = {-5};
    // Only 49, 50 or 51 are accepted, and empty text is refused. On refusal the single byte -5
    // comes back, the same failure marker used elsewhere in this class.
    if (((paramInt != 49) && (paramInt != 50) && (paramInt != 51)) || (paramString.equals(""))) {
      return arrayOfByte1;
    }
    byte[] arrayOfByte2 = null;
    try {
      arrayOfByte2 = paramString.getBytes(charset);
    } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
      localUnsupportedEncodingException.printStackTrace();
      Log.e("ZQPrinterCommon", "get Bytes failed");
      return arrayOfByte1;
    }
    int i = arrayOfByte2.length;
    // The 24 covers three fixed 8-byte blocks: the setting block, the header before the data, and
    // the trailing block after it.
    arrayOfByte1 = new byte[24 + i];
    arrayOfByte1[0] = 29;
    arrayOfByte1[1] = 40;
    arrayOfByte1[2] = 107;
    arrayOfByte1[3] = 3;
    arrayOfByte1[4] = 0;
    arrayOfByte1[5] = 49;
    arrayOfByte1[6] = 65;
    arrayOfByte1[7] = (byte)paramInt;
        arrayOfByte1[8] = 29;
    arrayOfByte1[9] = 40;
    arrayOfByte1[10] = 107;
    // The length is written low byte then high byte, and it counts the 3 bytes 49,80,48 that
    // precede the data. For example, 10 data bytes give 13,0 and 300 data bytes give 303, which is
    // 47,1.
    arrayOfByte1[11] = (byte) ((i + 3) % 256);
    arrayOfByte1[12] = (byte) ((i + 3) / 256);
    arrayOfByte1[13] = 49;
    arrayOfByte1[14] = 80;
    arrayOfByte1[15] = 48;
    for (int j = 0; j < i; j++)
      arrayOfByte1[(16 + j)] = arrayOfByte2[j];
    // The trailing block starts right after the copied data, at offset 16 plus the data length.
    arrayOfByte1[(i + 16)] = 29;
    arrayOfByte1[(1 + (i + 16))] = 40;
    arrayOfByte1[(2 + (i + 16))] = 107;
    arrayOfByte1[(3 + (i + 16))] = 3;
    arrayOfByte1[(4 + (i + 16))] = 0;
    arrayOfByte1[(5 + (i + 16))] = 49;
    arrayOfByte1[(6 + (i + 16))] = 81;
    arrayOfByte1[(7 + (i + 16))] = 48;

    return arrayOfByte1;
  }

  /**
   * A null result from the image helper becomes the -5 marker.
   */
  private static byte[] bitmapBytes(Bitmap paramBitmap, int paramInt) {
      byte[] arrayOfByte = PrintImageUtils.toPrintBytes(paramBitmap, paramInt);
    if (arrayOfByte == null) {
     arrayOfByte = new byte[]{-5};
    }
    return arrayOfByte;
  }

  public static byte[] toBytes(String paramString) {
    return encodeText(paramString);
  }
  /**
   * A null result from the file helper becomes the -5 marker.
   */
  private static byte[] imageFileBytes(String paramString, int paramInt) {
      byte[] arrayOfByte = PrintImageUtils.fileToPrintBytes(paramString, paramInt);
    if (arrayOfByte == null) {
      arrayOfByte = new byte[]{-5};
    }
    return arrayOfByte;
  }

  private static byte[] barcodeBytes(String paramString, int paramInt1, int paramInt2, int paramInt3) {
    byte[] arrayOfByte1 = { 27, 97, 48, 27, 33, 0, 29, 66, 0, 29, 33, 0, 28, 45, 48 };
    // paramInt1 is added to 48, so 0, 1 and 2 give 48, 49 and 50.
    arrayOfByte1[2] = ((byte)(arrayOfByte1[2] + paramInt1));
    // Style bits: 1 adds 1 and 2 adds 8 to byte 5. Bit 4 adds 128 to byte 5 and also sets byte 14
    // to 49. Bit 8 sets byte 8 to 1. For example, a value of 5 makes byte 5 equal to 129 and byte
    // 14 equal to 49.
    if (paramInt2 > 0) {
      if ((paramInt2 & 0x1) > 0)
        arrayOfByte1[5] = ((byte)(arrayOfByte1[5] + 1));
      if ((paramInt2 & 0x2) > 0)
        arrayOfByte1[5] = ((byte)(arrayOfByte1[5] + 8));
      if ((paramInt2 & 0x4) > 0)
        arrayOfByte1[5] = ((byte)(arrayOfByte1[5] + 128));
      if ((paramInt2 & 0x4) > 0)
        arrayOfByte1[14] = 49;
    }
    if ((paramInt2 & 0x8) > 0) {
      arrayOfByte1[8] = 1;
    }
    arrayOfByte1[11] = ((byte)paramInt3);
    byte[] arrayOfByte2 = null;
    try {
      arrayOfByte2 = PrintImageUtils.concatBytes(arrayOfByte1, paramString.getBytes(charset));
    } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
      localUnsupportedEncodingException.printStackTrace();
      Log.e("ZQPrinterCommon", "getBytes failed");
    }

    // The result is null when the charset cannot encode the text.
    return arrayOfByte2;
  }

  private static byte[] barcodeOptionsBytes(String the_barcode, int the_type, int the_align, int the_size, int the_text_pos) {
    // The data is encoded with the platform default charset, not the charset field.
    byte[] barcode = the_barcode.getBytes();
    int barcode_len = barcode.length;
    byte[] result = { -5 };

    // Any type outside 103 to 107, 111 and 112 returns the -5 marker unchanged.
    if ((the_type == 103) || (the_type == 104) || (the_type == 105) || (the_type == 106) || (the_type == 107) || (the_type == 111) || (the_type == 112))
    {
            if (the_type == 111) {
              // the data length byte counts the two "{B" bytes that precede the data
              byte[] m_qr_config = { 29, 104, -94, 29, 119, 3, 29, 72, 48, 29, 107, 73, 0, 123, 66 };

              // Values outside 1 to 255 keep the default byte -94, which is 162 when read
              // unsigned.
              if ((the_align >= 1) && (the_align <= 255)) {
                m_qr_config[2] = ((byte)the_align);
              }
              // Sizes outside 2 to 6 keep the default 3.
              if ((the_size >= 2) && (the_size <= 6)) {
                m_qr_config[5] = ((byte)the_size);
              }

              // the_text_pos is added to 48, so 0 gives 48 and 2 gives 50.
              m_qr_config[8] = ((byte)(m_qr_config[8] + the_text_pos));

              // The length byte counts the two "{B" bytes as well as the data, so 10 data bytes
              // give 12.
              barcode_len += 2;
              m_qr_config[12] = ((byte)barcode_len);
              result = PrintImageUtils.concatBytes(m_qr_config, barcode);
            }
            else
            {
              byte[] m_barcode_config = { 29, 104, -94, 29, 119, 3, 29, 72, 48, 29, 107, 1, 1 };

              if ((the_align >= 1) && (the_align <= 255)) {
                m_barcode_config[2] = ((byte)the_align);
              }
              if ((the_size >= 2) && (the_size <= 6)) {
                m_barcode_config[5] = ((byte)the_size);
              }

              m_barcode_config[8] = ((byte)(m_barcode_config[8] + the_text_pos));
              // Only one length byte is written, so data longer than 255 bytes wraps modulo 256.
              m_barcode_config[12] = ((byte)barcode_len);

              // 105 and 106 share 68, and 103 and 104 share 67. Type 111 never reaches this
              // switch.
              switch (the_type)
              {
              case 105:
              case 106:
                m_barcode_config[11] = 68;
                break;
              case 103:
              case 104:
                m_barcode_config[11] = 67;
                break;
              case 107:
                m_barcode_config[11] = 69;
                break;
              case 112:
                m_barcode_config[11] = 73;
                break;
              }

              result = PrintImageUtils.concatBytes(m_barcode_config, barcode);
            }
    }
    return result;
  }

  /** False, with the charset left as it was, when the runtime cannot encode with the name. */
  public static boolean setCharset(String charset_name) {
    try {
      "".getBytes(charset_name);
    } catch (UnsupportedEncodingException e) {
      return false;
    }
    assignCharset(charset_name);
    return true;
  }
  public static byte[] formFeed() { return formFeedBytes(); }

  public static byte[] feedLines(int lines) {
    return lineFeedBytes(lines);
  }
  public static String getCharset() {
    return charset;
  }
  public static byte[] selectCodePage(int code_page) {
    return codePageBytes(code_page);
  }

  // Replaces the ESC|... tags in the text with printer commands and encodes the result
  private static byte[] replaceEscapeTags(String data) {
    // Each tag kind has two spellings: the literal text "ESC|" (4 characters) or the real escape
    // character followed by "|" (2 characters). The numeric arguments are sliced out using those
    // prefix lengths.
    String cutFeedPattern = "ESC\\|[0-9]*P|\033\\|[0-9]*P";
    String cutPattern = "ESC\\|[0-9]*fP|\033\\|[0-9]*fP";
    String boldPattern = "\033\\|[0-9]*B|ESC\\|[0-9]*B";
    String lineFeedPattern = "ESC\\|[0-9]*lF|\033\\|[0-9]*lF";
    String centerPattern = "\033\\|cA|ESC\\|cA";
    String rightPattern = "\033\\|rA|ESC\\|rA";
    String leftPattern = "\033\\|lA|ESC\\|lA";
    String nPattern = "\033\\|N|ESC\\|N";
    String cParametersPattern = "\033\\|[!]*bC|ESC\\|[!]*bC";
    String cParametersUPattern = "\033\\|[!]*[0-9]*uC|ESC\\|[!]*[0-9]*uC";
    String cParameterSwPattern = "\033\\|[1-4]C|ESC\\|[1-4]C";
    String cParametersHPattern = "\033\\|[0-9]*hC|ESC\\|[0-9]*hC";
    String cParametersVPattern = "\033\\|[0-9]*vC|ESC\\|[0-9]*vC";
    String cParametersRPattern = "\033\\|[!]*[0-9]*rC|ESC\\|[!]*[0-9]*rC";
    String cParametersFPattern = "\033\\|[0-9]*fC|ESC\\|[0-9]*fC";

    String new_line = "";
    int feed_size = 6;

    Pattern r = Pattern.compile(cutFeedPattern);
    Matcher m = r.matcher(data);
    Boolean cutMode = Boolean.valueOf(false);
    // String.replace swaps every copy of the matched tag text, not just this one, so the matcher
    // is rebuilt from the new data on each pass. Without that it would scan a stale string.
    while (m.find()) {
      if (m.group().equals("\033|P") || m.group().equals("ESC|P")) {
        cutMode = Boolean.valueOf(false);
      }
      else if (m.group().indexOf("ESC") != -1) {
        // The "ESC|" spelling skips 4 characters and the trailing "P" is dropped. For example,
        // "ESC|100P" yields "100". Only exactly 100 selects 29,86,0; any other number, or no
        // number, selects 29,86,1. A digit run too long for an int throws NumberFormatException.
        cutMode = Boolean.valueOf(Integer.parseInt(data.substring(m.start() + 4, m.end() - 1)) == 100);
      }
      else {
        cutMode = Boolean.valueOf(Integer.parseInt(data.substring(m.start() + 2, m.end() - 1)) == 100);
      }
      String output = cutMode.booleanValue() ? String.format("%c%c%c", new Object[] { Integer.valueOf(29), Integer.valueOf(86), Integer.valueOf(0) }) : String.format("%c%c%c", new Object[] { Integer.valueOf(29), Integer.valueOf(86), Integer.valueOf(1) });

      data = data.replace(m.group(), output);

      m = r.matcher(data);
    }

    // The six newlines are built only after the first loop and are used only by the fP tag, which
    // feeds paper before cutting.
    for (int i = 0; i < feed_size; i++)
    {
      new_line = new_line + "\n";
    }

    r = Pattern.compile(cutPattern);
    m = r.matcher(data);
    while (m.find()) {
      if (m.group().equals("\033|fP") || m.group().equals("ESC|fP")) {
        cutMode = Boolean.valueOf(false);
      }
      else if (m.group().indexOf("ESC") != -1) {
        // Here end-2 drops the two-character "fP" suffix. "\033|100fP" becomes six newlines
        // followed by 29,86,0.
        cutMode = Boolean.valueOf(Integer.parseInt(data.substring(m.start() + 4, m.end() - 2)) == 100);
      }
      else {
        cutMode = Boolean.valueOf(Integer.parseInt(data.substring(m.start() + 2, m.end() - 2)) == 100);
      }

      String output = cutMode.booleanValue() ? String.format("%s%c%c%c", new Object[] { new_line, Integer.valueOf(29), Integer.valueOf(86), Integer.valueOf(0) }) : String.format("%s%c%c%c", new Object[] { new_line, Integer.valueOf(29), Integer.valueOf(86), Integer.valueOf(1) });

      data = data.replace(m.group(), output);

      m = r.matcher(data);
    }

    r = Pattern.compile(boldPattern);
    m = r.matcher(data);
    int bold_level = 0;
    while (m.find())
    {
      if ((m.group().equals("\033|B")) || (m.group().equals("ESC|B")))
      {
        bold_level = 0;
      }
      else if (m.group().indexOf("ESC") != -1)
      {
        // The level is passed as a raw byte after 28,112, and a literal '0' character follows it.
        // A bare tag gives level 0.
        bold_level = Integer.parseInt(data.substring(m.start() + 4, m.end() - 1));
      }
      else
      {
        bold_level = Integer.parseInt(data.substring(m.start() + 2, m.end() - 1));
      }
      String output = String.format("%c%c%c0", new Object[] { Integer.valueOf(28), Integer.valueOf(112), Integer.valueOf(bold_level) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }
    int PrintTab = 0;
    r = Pattern.compile(lineFeedPattern);
    m = r.matcher(data);
    int feed_lines = 0;
    while (m.find())
    {
      // A bare lF tag gives one newline. "ESC|3lF" gives three newlines.
      if ((m.group().equals("\033|lF")) || (m.group().equals("ESC|lF")))
      {
        feed_lines = 1;
      }
      else if (m.group().indexOf("ESC") != -1)
      {
        feed_lines = Integer.parseInt(data.substring(m.start() + 4, m.end() - 2));
      }
      else
      {
        feed_lines = Integer.parseInt(data.substring(m.start() + 2, m.end() - 2));
      }
      new_line = "";
      for (PrintTab = 0; PrintTab < feed_lines; PrintTab++)
      {
        new_line = new_line + "\n";
      }
      data = data.replace(m.group(), new_line);
      m = r.matcher(data);
    }

    r = Pattern.compile(cParametersPattern);
    m = r.matcher(data);
    int cParameterMode = 0;
    while (m.find())
    {
      // Only the bare bC tag turns the setting on (value 1). "!bC" turns it off (value 0).
      if ((m.group().equals("\033|bC")) || (m.group().equals("ESC|bC")))
      {
        cParameterMode = 1;
      }
      else {
        cParameterMode = 0;
      }
      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(27), Integer.valueOf(69), Integer.valueOf(cParameterMode) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }

    r = Pattern.compile(cParametersUPattern);
    m = r.matcher(data);
    while (m.find())
    {
      // "!uC" gives 48 and "2uC" gives 50. Every other uC form, including a bare one, gives 49.
      if ((m.group().equals("\033|!uC")) || (m.group().equals("ESC|!uC")))
      {
        cParameterMode = 48;
      }
      else if ((m.group().equals("\033|2uC")) || (m.group().equals("ESC|2uC")))
      {
        cParameterMode = 50;
      }
      else {
        cParameterMode = 49;
      }
      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(27), Integer.valueOf(45), Integer.valueOf(cParameterMode) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }
    r = Pattern.compile(cParameterSwPattern);
    m = r.matcher(data);
    while (m.find())
    {
      // 1C to 4C map to 0, 16, 1 and 17. These values go out as a 29,33 byte.
      if ((m.group().equals("\033|1C")) || (m.group().equals("ESC|1C")))
      {
        cParameterMode = 0;
      }
      else if ((m.group().equals("\033|2C")) || (m.group().equals("ESC|2C")))
      {
        cParameterMode = 16;
      }
      else if ((m.group().equals("\033|3C")) || (m.group().equals("ESC|3C")))
      {
        cParameterMode = 1;
      }
      else {
        cParameterMode = 17;
      }
      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(29), Integer.valueOf(33), Integer.valueOf(cParameterMode) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }
    r = Pattern.compile(cParametersHPattern);
    m = r.matcher(data);
    while (m.find())
    {
      if ((m.group().equals("\033|hC")) || (m.group().equals("ESC|hC")))
      {
        cParameterMode = 0;
      }
      else if (m.group().indexOf("ESC") != -1)
      {
        cParameterMode = Integer.parseInt(data.substring(m.start() + 4, m.end() - 2));
      }
      else
      {
        cParameterMode = Integer.parseInt(data.substring(m.start() + 2, m.end() - 2));
      }
      // n maps to (n-1)*16, placed in the upper half of the byte. For example, 3hC gives 32. 0, 1
      // and anything above 8 give 0.
      switch (cParameterMode)
      {
      case 0:
      case 1:
        cParameterMode = 0;
        break;
      case 2:
        cParameterMode = 16;
        break;
      case 3:
        cParameterMode = 32;
        break;
      case 4:
        cParameterMode = 48;
        break;
      case 5:
        cParameterMode = 64;
        break;
      case 6:
        cParameterMode = 80;
        break;
      case 7:
        cParameterMode = 96;
        break;
      case 8:
        cParameterMode = 112;
        break;
      default:
        cParameterMode = 0;
      }

      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(29), Integer.valueOf(33), Integer.valueOf(cParameterMode) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }

    r = Pattern.compile(cParametersVPattern);

    m = r.matcher(data);
    while (m.find())
    {
      if ((m.group().equals("\033|vC")) || (m.group().equals("ESC|vC")))
      {
        cParameterMode = 0;
      }
      else if (m.group().indexOf("ESC") != -1)
      {
        cParameterMode = Integer.parseInt(data.substring(m.start() + 4, m.end() - 2));
      }
      else
      {
        cParameterMode = Integer.parseInt(data.substring(m.start() + 2, m.end() - 2));
      }
      // n maps to n-1 in the lower half of the byte. For example, 4vC gives 3. Each hC and vC tag
      // emits its own separate 29,33 command.
      switch (cParameterMode)
      {
      case 0:
      case 1:
        cParameterMode = 0;
        break;
      case 2:
        cParameterMode = 1;
        break;
      case 3:
        cParameterMode = 2;
        break;
      case 4:
        cParameterMode = 3;
        break;
      case 5:
        cParameterMode = 4;
        break;
      case 6:
        cParameterMode = 5;
        break;
      case 7:
        cParameterMode = 6;
        break;
      case 8:
        cParameterMode = 7;
        break;
      default:
        cParameterMode = 0;
      }

      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(29), Integer.valueOf(33), Integer.valueOf(cParameterMode) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }

    // rC and fC tags are removed from the text without producing any output.
    r = Pattern.compile(cParametersRPattern);
    m = r.matcher(data);
    while (m.find())
    {
      data = data.replace(m.group(), "");
      m = r.matcher(data);
    }

    r = Pattern.compile(cParametersFPattern);
    m = r.matcher(data);
    while (m.find())
    {
      data = data.replace(m.group(), "");
      m = r.matcher(data);
    }
    r = Pattern.compile(centerPattern);
    m = r.matcher(data);

    while (m.find()) {
      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(27), Integer.valueOf(97), Integer.valueOf(49) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }

    r = Pattern.compile(rightPattern);
    m = r.matcher(data);

    while (m.find()) {
      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(27), Integer.valueOf(97), Integer.valueOf(50) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }

    r = Pattern.compile(leftPattern);
    m = r.matcher(data);

    while (m.find()) {
      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(27), Integer.valueOf(97), Integer.valueOf(48) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }

    r = Pattern.compile(nPattern);
    m = r.matcher(data);

    // The N tag emits the same bytes as the left-alignment tag.
    while (m.find()) {
      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(27), Integer.valueOf(97), Integer.valueOf(48) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }

    // Everything left in the text, including the command bytes inserted above, is encoded with the
    // current charset.
    return encodeText(data);
  }

  private static byte[] initBytes() {
      byte[] arrayOfByte = { 27, 64 };

    return arrayOfByte;
  }

  public static byte[] setLineSpacing(int paramInt) {
    return lineSpacingBytes(paramInt);
  }

  /**
   * Returns null if the charset name is not supported.
   */
  private static byte[] encodeText(String paramString) {
    byte[] arrayOfByte = (byte[])null;
    try {
      arrayOfByte = paramString.getBytes(charset);
    } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
      localUnsupportedEncodingException.printStackTrace();
      Log.e("ZQPrinterCommon", "getBytes failed");
    }
    return arrayOfByte;
  }

  private static void assignCharset(String paramString) {
    charset = paramString;
  }

  private static byte[] partialCutBytes() {
      byte[] arrayOfByte = { 27, 109 };

    return arrayOfByte;
  }

  public static byte[] setCharSize(int paramInt) {
    return charSizeBytes(paramInt);
  }

  private static byte[] formFeedBytes() {
      byte[] arrayOfByte = { 29, 12 };

    return arrayOfByte;
  }

  public static byte[] setFontStyle(int paramInt) {
    return fontStyleBytes(paramInt);
  }

  public static byte[] setAlignment(int paramInt) {
    return alignmentBytes(paramInt);
  }

  private static byte[] cutBytes(int paramInt) {
      byte[] arrayOfByte = { 29, 86, 48 };

    if (paramInt == 49) {
      arrayOfByte[2] = 49;
    }
    return arrayOfByte;
  }

  private static byte[] drawerBytes(int paramInt) {
      // Only 1 selects 1. Every other value falls back to 0. The two 16 bytes are fixed.
      int i = 0;
      if (paramInt == 1)
      i = paramInt;
      byte[] arrayOfByte = new byte[5];
      arrayOfByte[0] = 27;
      arrayOfByte[1] = 112;
      arrayOfByte[2] = (byte) i;
      arrayOfByte[3] = 16;
      arrayOfByte[4] = 16;

    return arrayOfByte;
  }

  private static byte[] lineFeedBytes(int paramInt) {
    // Each line is sent as CR LF. A count of zero returns null, and a negative count yields an
    // empty array.
    if (paramInt != 0) {
      String str = "";
      for (int i = 0; i < paramInt; i++) {
        str = str + "\r\n";
      }
      return str.getBytes();

     }
    return null;
  }

  private static byte[] codePageBytes(int paramInt)
  {
      byte[] arrayOfByte = null;
    if (((paramInt > 0) && (paramInt < 10)) || ((paramInt > 16) && (paramInt < 19)) || (paramInt == 255)) {
        arrayOfByte = new byte[3];
        arrayOfByte[0] = 27;
        arrayOfByte[1] = 116;
        arrayOfByte[2] = (byte)paramInt;
    }
    return arrayOfByte != null ? arrayOfByte : new byte[] { -5 };
  }

  private static byte[] lineSpacingBytes(int paramInt) {
      byte[] arrayOfByte1 = { 27, 50 };

      byte[] arrayOfByte2 = { 27, 51, 1 };
    // 0 sends the two-byte 27,50 command. Any other value is sent as the argument of 27,51 and
    // truncated to a byte.
    if (paramInt != 0) {
      arrayOfByte2[2] = (byte)paramInt;
      arrayOfByte1 = arrayOfByte2;
    }
    return arrayOfByte1;
  }

  private static byte[] charSizeBytes(int paramInt) {
      byte[] arrayOfByte = new byte[3];
    arrayOfByte[0] = 29;
    arrayOfByte[1] = 33;
    // The value is passed through as the raw size byte, truncated to 8 bits.
    arrayOfByte[2] = (byte)paramInt;

    return arrayOfByte;
  }

  /**
   * This uses the same bit layout as barcodeBytes: 1 adds 1 and 2 adds 8 to byte 2, and 4 adds 128
   * and sets byte 5 to 49. Bit 8 raises byte 8 from 0 to 1. A value of 0 or less leaves everything
   * at the defaults.
   */
  private static byte[] fontStyleBytes(int paramInt)
  {
      int i = 0;

      byte[] arrayOfByte = new byte[9];
    arrayOfByte[0] = 27;
    arrayOfByte[1] = 33;
    arrayOfByte[2] = (byte)i;
    arrayOfByte[3] = 28;
    arrayOfByte[4] = 45;
    arrayOfByte[5] = 48;
    arrayOfByte[6] = 29;
    arrayOfByte[7] = 66;
    if (paramInt > 0) {
      if ((paramInt & 0x1) > 0) {
        i = (byte)(i + 1);
      }
      if ((paramInt & 0x2) > 0) {
        i = (byte)(i + 8);
      }
      if ((paramInt & 0x4) > 0) {
        i = (byte)(i + 128);
      }
      if ((paramInt & 0x4) > 0) {
        arrayOfByte[5] = 49;
      }
      if ((paramInt & 0x8) > 0) {
        arrayOfByte[8] = (byte)(arrayOfByte[8] + 1);
      }
    arrayOfByte[2] = (byte)i;
    }

    return arrayOfByte;
  }

  private static byte[] alignmentBytes(int paramInt) {
      // The value is added to 48, so 0, 1 and 2 give 48, 49 and 50. These are the same bytes the
      // lA, cA and rA tags produce.
      byte[] arrayOfByte = { 27, 97, 48 };

    arrayOfByte[2] = (byte)(arrayOfByte[2] + paramInt);
    return arrayOfByte;
  }
}
