/*
 * Builds byte arrays of printer command sequences: each public method hands off to a private
 * builder that fills a fixed byte template and patches parameter bytes in place. Text is encoded
 * with the shared static charset field, which setCharset changes for every later call, while
 * barcode data and line feeds use the platform default charset. Invalid arguments to the QR,
 * image, barcode and code-page builders yield the one-byte array {-5} instead of an exception, and
 * text-encoding failures yield null. toPrinterBytes runs a fixed chain of regex passes that
 * rewrite inline ESC| tags into control characters before the whole string is encoded.
 */
package com.cydalin.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterCommand
{
  /**
   * Read by encodeQrCode, textBytes and encodeText; being static, one setCharset call changes the
   * encoding for all later commands in the process.
   */
  private static String charset = "GB2312";

  public static byte[] initialize() {
    return initBytes();
  }

  public static byte[] cutPaper(int mode)
  {
    return cutBytes(mode);
  }

  public static byte[] printQrCode(int model, String text)
  {
    return encodeQrCode(model, text);
  }
  public static byte[] printBitmap(Bitmap bitmap, int mode) {
    return bitmapBytes(bitmap, mode);
  }
  /**
   * Returns null if the current charset cannot encode, because encodeText logs the exception
   * instead of rethrowing it.
   */
  public static byte[] toPrinterBytes(String text) {
    return replaceEscapeTags(text);
  }
  public static byte[] printImageFile(String path, int mode) { return imageFileBytes(path, mode); }

  public static byte[] printText(String text, int alignment, int style, int size) {
    return textBytes(text, alignment, style, size);
  }

  public static byte[] printBarcodeWithOptions(String data, int symbology, int height, int width, int textPosition) {
    return barcodeOptionsBytes(data, symbology, height, width, textPosition);
  }

  public static byte[] partialCut() {
    return partialCutBytes();
  }

  public static byte[] openDrawer(int drawer) {
    return drawerBytes(drawer);
  }

  /**
   * Only models 49, 50 and 51 with non-empty text are accepted, otherwise {-5} comes back; a null
   * text throws NullPointerException at the equals call.
   */
  private static byte[] encodeQrCode(int model, String text) {
      byte[] command = {-5};
    if (((model != 49) && (model != 50) && (model != 51)) || (text.equals(""))) {
      return command;
    }
    byte[] data = null;
    try {
      data = text.getBytes(charset);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      Log.e("ZQPrinterCommon", "get Bytes failed");
      return command;
    }
    int length = data.length;
    // Three fixed 8-byte blocks surround the data: a header holding the model at index 7, a second
    // header at 8 to 15 with the data from index 16, and a trailer at 16 + length; 3 data bytes
    // give a 27-byte array whose trailer fills 19 to 26.
    command = new byte[24 + length];
    command[0] = 29;
    command[1] = 40;
    command[2] = 107;
    command[3] = 3;
    command[4] = 0;
    command[5] = 49;
    command[6] = 65;
    command[7] = (byte)model;
        command[8] = 29;
    command[9] = 40;
    command[10] = 107;
    // The count is the data length plus 3, written low byte first: 300 data bytes give 303, stored
    // as 47 then 1.
    command[11] = (byte) ((length + 3) % 256);
    command[12] = (byte) ((length + 3) / 256);
    command[13] = 49;
    command[14] = 80;
    command[15] = 48;
    for (int j = 0; j < length; j++)
      command[(16 + j)] = data[j];
    command[(length + 16)] = 29;
    command[(1 + (length + 16))] = 40;
    command[(2 + (length + 16))] = 107;
    command[(3 + (length + 16))] = 3;
    command[(4 + (length + 16))] = 0;
    command[(5 + (length + 16))] = 49;
    command[(6 + (length + 16))] = 81;
    command[(7 + (length + 16))] = 48;

    return command;
  }

  private static byte[] bitmapBytes(Bitmap bitmap, int mode) {
      // A null from PrintImageUtils becomes {-5}, so callers see the same failure marker as the
      // other builders.
      byte[] bytes = PrintImageUtils.toPrintBytes(bitmap, mode);
    if (bytes == null) {
     bytes = new byte[]{-5};
    }
    return bytes;
  }

  /**
   * Same null-on-failure result as toPrinterBytes, but the text goes out with no tag rewriting.
   */
  public static byte[] toBytes(String text) {
    return encodeText(text);
  }
  private static byte[] imageFileBytes(String path, int mode) {
      byte[] bytes = PrintImageUtils.fileToPrintBytes(path, mode);
    if (bytes == null) {
      bytes = new byte[]{-5};
    }
    return bytes;
  }

  /**
   * Five three-byte commands make a 15-byte prefix that goes before the encoded text; the result
   * is null when the charset cannot encode.
   */
  private static byte[] textBytes(String text, int alignment, int style, int size) {
    byte[] command = { 27, 97, 48, 27, 33, 0, 29, 66, 0, 29, 33, 0, 28, 45, 48 };
    // alignment is added to 48, so 0, 1 and 2 give 48, 49 and 50.
    command[2] = ((byte)(command[2] + alignment));
    // Example: style 5 has bits 1 and 4 set, so byte 5 becomes 0 + 1 + 128 = 129, stored as -127,
    // and byte 14 becomes 49.
    if (style > 0) {
      if ((style & 0x1) > 0)
        command[5] = ((byte)(command[5] + 1));
      if ((style & 0x2) > 0)
        command[5] = ((byte)(command[5] + 8));
      if ((style & 0x4) > 0)
        command[5] = ((byte)(command[5] + 128));
      if ((style & 0x4) > 0)
        command[14] = 49;
    }
    // This test sits outside the style > 0 guard, so a negative style such as -8, whose bit 8 is
    // set in two's complement, still sets byte 8 to 1.
    if ((style & 0x8) > 0) {
      command[8] = 1;
    }
    // No range check; only the low 8 bits of size are kept.
    command[11] = ((byte)size);
    byte[] bytes = null;
    try {
      bytes = PrintImageUtils.concatBytes(command, text.getBytes(charset));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      Log.e("ZQPrinterCommon", "getBytes failed");
    }

    return bytes;
  }

  private static byte[] barcodeOptionsBytes(String the_barcode, int the_type, int the_height, int the_width, int the_text_pos) {
    // Uses the platform default charset, not the charset field.
    byte[] barcode = the_barcode.getBytes();
    int barcode_len = barcode.length;
    byte[] result = { -5 };

    // Only these seven type codes are accepted; any other leaves result as {-5}.
    if ((the_type == 103) || (the_type == 104) || (the_type == 105) || (the_type == 106) || (the_type == 107) || (the_type == 111) || (the_type == 112))
    {
            if (the_type == 111) {
              // the data length byte counts the two "{B" bytes that precede the data
              byte[] m_qr_config = { 29, 104, -94, 29, 119, 3, 29, 72, 48, 29, 107, 73, 0, 123, 66 };

              // Heights outside 1 to 255 keep the default byte -94, which is 162 when read
              // unsigned.
              if ((the_height >= 1) && (the_height <= 255)) {
                m_qr_config[2] = ((byte)the_height);
              }
              // Widths outside 2 to 6 keep the default 3.
              if ((the_width >= 2) && (the_width <= 6)) {
                m_qr_config[5] = ((byte)the_width);
              }

              // The text position is added to 48 without a range check, so 2 gives 50.
              m_qr_config[8] = ((byte)(m_qr_config[8] + the_text_pos));

              barcode_len += 2;
              // The cast keeps only the low 8 bits: 300 data bytes plus 2 give 302, written as 46.
              m_qr_config[12] = ((byte)barcode_len);
              result = PrintImageUtils.concatBytes(m_qr_config, barcode);
            }
            else
            {
              byte[] m_barcode_config = { 29, 104, -94, 29, 119, 3, 29, 72, 48, 29, 107, 1, 1 };

              // The same range rules as the type-111 branch apply: out-of-range heights keep -94
              // and widths keep 3.
              if ((the_height >= 1) && (the_height <= 255)) {
                m_barcode_config[2] = ((byte)the_height);
              }
              if ((the_width >= 2) && (the_width <= 6)) {
                m_barcode_config[5] = ((byte)the_width);
              }

              m_barcode_config[8] = ((byte)(m_barcode_config[8] + the_text_pos));
              // Here the count is the data length alone, again cut to its low 8 bits.
              m_barcode_config[12] = ((byte)barcode_len);

              // Byte 11 picks the symbology: 103 and 104 share 67, 105 and 106 share 68, 107 gives
              // 69 and 112 gives 73; every type reaching this branch is matched, so the template's
              // 1 is always replaced.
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
    // Encoding an empty string is only a probe that throws for a name the runtime doesn't support,
    // before the field is touched.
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
    // Each pattern takes two prefixes, the literal letters ESC or the real escape character 27,
    // each followed by '|'. Numbers are read by substring: start + 4 skips "ESC|", start + 2 skips
    // the escape character and '|', and the end drops the one- or two-letter suffix.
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
    while (m.find()) {
      // The bare tag is checked first because parsing its empty digit run would make parseInt
      // throw; a digit run too long for an int also throws NumberFormatException, which nothing
      // here catches.
      if (m.group().equals("\033|P") || m.group().equals("ESC|P")) {
        cutMode = Boolean.valueOf(false);
      }
      else if (m.group().indexOf("ESC") != -1) {
        // Example: "ESC|100P" yields "100", so cutMode is true and the tag becomes 29, 86, 0; any
        // other number, or none, gives 29, 86, 1.
        cutMode = Boolean.valueOf(Integer.parseInt(data.substring(m.start() + 4, m.end() - 1)) == 100);
      }
      else {
        cutMode = Boolean.valueOf(Integer.parseInt(data.substring(m.start() + 2, m.end() - 1)) == 100);
      }
      String output = cutMode.booleanValue() ? String.format("%c%c%c", new Object[] { Integer.valueOf(29), Integer.valueOf(86), Integer.valueOf(0) }) : String.format("%c%c%c", new Object[] { Integer.valueOf(29), Integer.valueOf(86), Integer.valueOf(1) });

      // String.replace swaps every copy of the matched text at once, and the matcher is rebuilt
      // because data is now a new string and the old matcher's positions no longer fit it.
      data = data.replace(m.group(), output);

      m = r.matcher(data);
    }

    // The six newlines built here go before the cut bytes of every fP tag; the lF pass later
    // overwrites new_line.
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
        // The fP suffix is two characters, hence end - 2: "ESC|100fP" yields "100", giving six
        // newlines then 29, 86, 0.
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
        bold_level = Integer.parseInt(data.substring(m.start() + 4, m.end() - 1));
      }
      else
      {
        bold_level = Integer.parseInt(data.substring(m.start() + 2, m.end() - 1));
      }
      // Example: "ESC|2B" becomes the characters 28, 112, 2 followed by a literal '0'; a bare B
      // gives level 0.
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
      if ((m.group().equals("\033|lF")) || (m.group().equals("ESC|lF")))
      {
        // A bare lF feeds one line, "ESC|3lF" becomes three newline characters, and "ESC|0lF" just
        // removes the tag.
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
      // Only the bare bC gives 1; any form with '!' gives 0.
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
      // Only the exact forms "!uC" and "2uC" are special; every other match, such as "uC", "1uC"
      // or "!!uC", gives 49.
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
      // Digits 1 to 4 map to 0, 16, 1 and 17; the pattern admits only 1 to 4, so the else branch
      // is 4.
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
      // Numbers 2 to 8 map to (n - 1) * 16, so "ESC|3hC" gives 32; 0, 1, a bare hC and anything
      // above 8 give 0.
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
      // Same scale without the shift: 2 to 8 give n - 1, so "ESC|3vC" gives 2, and everything else
      // gives 0.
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

    r = Pattern.compile(cParametersRPattern);
    m = r.matcher(data);
    // rC and fC tags produce no command; they are only deleted from the text.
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
    // Alignment tags become 27, 97 and a third byte: cA gives 49, rA 50, lA 48.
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

    // N emits the same bytes as lA.
    while (m.find()) {
      String output = String.format("%c%c%c", new Object[] { Integer.valueOf(27), Integer.valueOf(97), Integer.valueOf(48) });
      data = data.replace(m.group(), output);
      m = r.matcher(data);
    }

    // The control characters made by String.format become bytes of the same value here, since
    // ASCII-compatible charsets such as the default GB2312 map code points below 128 to
    // themselves; null means the charset failed.
    return encodeText(data);
  }

  private static byte[] initBytes() {
    return new byte[] { 27, 64 };
  }

  public static byte[] setLineSpacing(int spacing) {
    return lineSpacingBytes(spacing);
  }

  private static byte[] encodeText(String text) {
    byte[] bytes = null;
    try {
      bytes = text.getBytes(charset);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      Log.e("ZQPrinterCommon", "getBytes failed");
    }
    return bytes;
  }

  /**
   * Called only after setCharset's probe has succeeded.
   */
  private static void assignCharset(String name) {
    charset = name;
  }

  private static byte[] partialCutBytes() {
    return new byte[] { 27, 109 };
  }

  public static byte[] setCharSize(int size) {
    return charSizeBytes(size);
  }

  private static byte[] formFeedBytes() {
    return new byte[] { 29, 12 };
  }

  public static byte[] setFontStyle(int style) {
    return fontStyleBytes(style);
  }

  public static byte[] setAlignment(int alignment) {
    return alignmentBytes(alignment);
  }

  /**
   * Only mode 49 gives a third byte of 49; any other value, including 1, gives 48.
   */
  private static byte[] cutBytes(int mode) {
      byte[] command = { 29, 86, 48 };

    if (mode == 49) {
      command[2] = 49;
    }
    return command;
  }

  /**
   * Only drawer 1 selects pin 1; any other number falls back to 0, and the two trailing bytes are
   * fixed at 16.
   */
  private static byte[] drawerBytes(int drawer) {
      int pin = 0;
      if (drawer == 1)
      pin = drawer;
      byte[] command = new byte[5];
      command[0] = 27;
      command[1] = 112;
      command[2] = (byte) pin;
      command[3] = 16;
      command[4] = 16;

    return command;
  }

  /**
   * Returns null for 0, while a negative count skips the loop and yields an empty array; each line
   * is two bytes in the platform default charset, so 3 lines give 6 bytes.
   */
  private static byte[] lineFeedBytes(int lines) {
    if (lines != 0) {
      String str = "";
      for (int i = 0; i < lines; i++) {
        str = str + "\r\n";
      }
      return str.getBytes();

     }
    return null;
  }

  private static byte[] codePageBytes(int codePage)
  {
      byte[] command = null;
    // Accepted pages are 1 to 9, 17, 18 and 255, the last stored as byte -1; anything else gives
    // {-5}.
    if (((codePage > 0) && (codePage < 10)) || ((codePage > 16) && (codePage < 19)) || (codePage == 255)) {
        command = new byte[3];
        command[0] = 27;
        command[1] = 116;
        command[2] = (byte)codePage;
    }
    return command != null ? command : new byte[] { -5 };
  }

  private static byte[] lineSpacingBytes(int spacing) {
      byte[] command = { 27, 50 };

      byte[] spacingCommand = { 27, 51, 1 };
    // Zero selects the two-byte form; any other value takes the three-byte form with spacing cast
    // to a byte, so 256 still takes this branch but writes 0.
    if (spacing != 0) {
      spacingCommand[2] = (byte)spacing;
      command = spacingCommand;
    }
    return command;
  }

  /**
   * No range check; only the low 8 bits of size are kept.
   */
  private static byte[] charSizeBytes(int size) {
      byte[] command = new byte[3];
    command[0] = 29;
    command[1] = 33;
    command[2] = (byte)size;

    return command;
  }

  /**
   * This uses the same bit layout as textBytes: 1 adds 1 and 2 adds 8 to byte 2, and 4 adds 128
   * and sets byte 5 to 49. Bit 8 raises byte 8 from 0 to 1. A value of 0 or less leaves everything
   * at the defaults.
   */
  private static byte[] fontStyleBytes(int style)
  {
      int mode = 0;

      // A new array starts as zeros, so bytes 2 and 8 hold 0 until style bits change them.
      byte[] command = new byte[9];
    command[0] = 27;
    command[1] = 33;
    command[2] = (byte)mode;
    command[3] = 28;
    command[4] = 45;
    command[5] = 48;
    command[6] = 29;
    command[7] = 66;
    if (style > 0) {
      if ((style & 0x1) > 0) {
        // mode is an int but each sum is cast to byte, so bits 1, 2 and 4 together give 137,
        // stored as -119.
        mode = (byte)(mode + 1);
      }
      if ((style & 0x2) > 0) {
        mode = (byte)(mode + 8);
      }
      if ((style & 0x4) > 0) {
        mode = (byte)(mode + 128);
      }
      if ((style & 0x4) > 0) {
        command[5] = 49;
      }
      if ((style & 0x8) > 0) {
        command[8] = (byte)(command[8] + 1);
      }
    command[2] = (byte)mode;
    }

    return command;
  }

  private static byte[] alignmentBytes(int alignment) {
      byte[] command = { 27, 97, 48 };

    // No range check: alignment 3 gives 51, and negative values go below 48.
    command[2] = (byte)(command[2] + alignment);
    return command;
  }
}
