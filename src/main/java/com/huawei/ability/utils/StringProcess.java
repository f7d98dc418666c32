/*
 * Static helpers for showing and converting text on MIDP: wrapping strings into lines measured
 * with an lcdui Font, trimming with an ellipsis, outlined drawing, XML entity escaping and
 * unescaping, splitting, size and duration formatting, and UTF-16 to UTF-8 conversion. In
 * getTextToArray the text is split on CR/LF, and each piece goes to getText2Array. That walker
 * calls cut and cutWord, which return a four-slot Vector (text or null, position, count, run
 * length as decimal strings). It parses those slots back and has changeVector2Array pack the
 * leftover tail. Scroll offsets live in static arrays that the init methods reset, so every caller
 * shares them.
 */
package com.huawei.ability.utils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 
 * <一般功能描述>
 * 字符串处理类，如字符串分隔，字符串截取、格式化文本等
 * 
 */
public final class StringProcess
{
    /**
     * 各控件左右滚动宽度
     */
    private static final int[] SCROLL_X =
    {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
     
    /**
     * 各控件上下滚动高度
     */
    public static int scrollY = 0;
    
    /**
     * 字符串的宽度
     */
    private static int stringWidth;
    
    /**
     * 上下滚动开始时y值的偏移
     */
    private static final int[] OFFSET_Y =
    {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    
    /**
     * 滚动文字之间的间隔
     */
    public static final int STRING_GAP = 40;// 间隔空隙的宽度
    
    // 日志标签
    public static final String TAG = "StringProcess";
    
    /**
     * 整个字符串是否经过一次滚动
     */
    private static boolean[] isChange =
    {
            false, false, false, false, false, false, false, false, false, false, false, false, false
    };
    
    /**
     * 在左右滚动是否滚动了2次，每次的终点不同
     */
    private static boolean[] isSecondLine =
    {
            false, false, false, false, false, false, false, false, false, false, false, false, false
    };
    
    /**
     * 各控件的跑过的长度
     */
    private static final int[] RUN_NUM_ADD =
    {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    
    /** UTF-16类型：小端法有BOM标志 */
    private static final int UTF16_TYPE_LE_WITH_BOM = 0;
    
    /** UTF-16类型：大端法有BOM标志 */
    private static final int UTF16_TYPE_BE_WITH_BOM = 1;
    
    /** UTF-16类型：未知类型 */
    private static final int UTF16_TYPE_UNKNOWN = -1;
    
    /**
     * <一句话功能简述>
     * 将剩余的字符转化为String数组
     * <p>
     * <功能详述>
     *
     * @param temp 临时存放字符的数组
     * @param offset 剩余字符的数量
     * @param pos 剩余字符的开始位置
     * @param font 字符的显示大小
     * @param width 可以存放字符的宽度
     * @param v 存放被截取字符的Vector
     * @return 将Vector转化成的字符数组
     */
    private static String[] changeVector2Array(int offset, String temp,
            int pos, Font font, int width, Vector v)
    {
        // Repacks the last offset characters before pos, that is indices pos-offset to pos-1, into
        // lines no wider than width, and appends them to v after whatever the caller already put
        // there. Example: pos 10 and offset 3 read indices 7, 8 and 9 in that order.
        StringBuffer sb = new StringBuffer();
        int off = offset;
        while (off > 0)
        {
            sb.append(temp.charAt(pos - off));
            if (font.stringWidth(sb.toString()) > width)
            {
                // When the newly added char pushes the line over width, it is taken off, the line
                // without it is stored, and that char opens the next line.
                v.addElement(sb.deleteCharAt(sb.length() - 1).toString());
                sb.delete(0, sb.length()).append(temp.charAt(pos - off));
            }
            off--;
        }
        // Flushes the last partial line; with offset 0 nothing is added and v is converted as it
        // is.
        if (sb.length() > 0)
        {
            v.addElement(sb.toString());
        }
        // The array holds every element of v, including lines that getText2Array added before this
        // call.
        String[] arr = new String[v.size()];
        v.copyInto(arr);
        return arr;
    }
    
    /**
     * <一句话功能简述>
     * 检查Vector数组是否为空
     * <p>
     * <功能详述>
     *
     * @param v 被检查的Vector数组
     * @return 不为空，返回true;为空，范围false
     */
    private static boolean checkVectorEmpty(Vector v)
    {
        // cut and cutWord put null in slot 0 when they cut nothing, so false tells the caller to
        // keep its current position and count.
        return v != null && v.size() != 0 && v.elementAt(0) != null;
    }
    
    /**
     * 检查字符c是否属于dstChars中的某个常量
     * 
     * @param c char 被检查的字符
     * @param dstChars char[] 所有常量的char数组
     * @return boolean c属于dstCars，则返回true，否则返回false
     */
    public static boolean contains(char c, char[] dstChars)
    {
        // Linear scan; an empty dstChars always gives false.
        for (int i = 0; i < dstChars.length; i++)
        {
            if (c == dstChars[i])
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * <一句话功能简述>
     * 按宽度截取字符串
     * <p>
     * <功能详述>
     *
     * @param str 被截取的字符串
     * @param pos 开始截取的位置
     * @param count 截取的字符串长度
     * @param offset 前一个字符是否满足指定的显示宽度
     * @param font 字符的显示大小
     * @param width 可以存放字符的宽度
     * @return 返回一个Vector，存放着正常的字符串，开始长度、截取的字符长度等信息
     */
    public static Vector cut(String str, int pos, int count, int offset,
            Font font, int width)
    {
        // Decides whether the pending piece str[pos, pos+count) must be cut; pos+count must not
        // exceed the length of str. Wider than width: the first count-offset chars are emitted,
        // pos moves past them and count becomes 0, so the caller reads the last offset chars
        // again. Exactly width: the whole piece is emitted and pos moves to its end. Narrower:
        // slot 0 is null and pos and count come back unchanged.
        Vector v = new Vector();
        String temp = str.substring(pos, pos + count);
        if (font.stringWidth(temp) > width)
        {
            // Example: pos 4, count 6, offset 2 on an overflow emits chars 4 to 7 and returns pos
            // 8, count 0.
            str = str.substring(pos, pos + count - offset);
            pos += count - offset;
            count = 0;
        }
        else if (font.stringWidth(temp) == width)
        {
            pos += count;
            str = temp;
            count = 0;
        }
        else
        {
            str = null;
        }
        v.addElement(str);
        // Numbers travel as decimal strings that getText2Array reads back with Integer.parseInt;
        // slot 3 is always "0" because the assignment inside append resets offset.
        v.addElement(new StringBuffer().append(pos).append("").toString());
        v.addElement(new StringBuffer().append(count).append("").toString());
        v.addElement(new StringBuffer().append(offset = 0).append("").toString());
        return v;
    }
    
    /**
     * 截取固定长度字符,超过后加"..."
     * 
     * @param src String 原字符串
     * @param font Font 显示字体
     * @param deviceWidth int 允许显示的宽度
     * @param needDot boolean 是否需要加省略号
     * @return String 截取后的字符串
     */
    public static String cutString(String src, Font font, int deviceWidth,
            boolean needDot)
    {
        // Null, blank or already fitting text is returned unchanged; only text wider than
        // deviceWidth is truncated, by summing per-char widths from the left.
        if (src != null && !"".equals(src.trim())
                && font.stringWidth(src) > deviceWidth)
        {
            StringBuffer sb = new StringBuffer();
            char[] cs = src.toCharArray();
            int len = 0;
            
            // 去掉省略号的长度，否则会导致总长度加上省后字符大于deviceWidth
            if (needDot)
            {
                // With an ellipsis the budget is deviceWidth minus the width of "...", and the cut
                // falls before the first char whose running total passes that budget. Example:
                // chars 6 wide, deviceWidth 40 and "..." measuring 9 give a budget of 31; totals
                // 6, 12, 18, 24, 30, 36 pass it at index 5, so five chars plus "..." remain.
                final String dot = "...";
                
                for (int i = 0; i < cs.length; i++)
                {
                    len += font.charWidth(cs[i]);
                    
                    // 先去掉要显示的省略号部分
                    if (len > deviceWidth - font.stringWidth(dot))
                    {
                        sb.append(new String(cs, 0, i));
                        sb.append(dot);
                        break;
                    }
                }
            }
            else
            {
                // Without an ellipsis the kept prefix ends just before the first char whose
                // running width exceeds deviceWidth.
                for (int i = 0; i < cs.length; i++)
                {
                    len += font.charWidth(cs[i]);
                    if (len > deviceWidth)
                    {
                        sb.append(new String(cs, 0, i));
                        break;
                    }
                }
            }
            
            return sb.toString();
        }
        else
        {
            return src;
        }
    }
    
    /**
     * <一句话功能简述>
     * 截取一个单词
     * <p>
     * <功能详述>
     *
     * @param str 被截取的字符串
     * @param pos 字符的开始位置
     * @param count 截取字符的长度
     * @param offset 前一个字符是否满足指定的显示宽度
     * @param font 字符的显示尺寸
     * @param width 可以存放字符的宽度
     * @return 返回的Vector中存放着截取的字符串，开始长度、截取字符串的长度等信息
     */
    public static Vector cutWord(String str, int pos, int count, int offset,
            Font font, int width)
    {
        // Breaks a letter or digit run that has grown too wide. It acts only when offset equals
        // count, meaning the pending piece is that one run, and the piece is wider than width.
        // Then all but its last char are emitted, pos moves past them, and count and offset both
        // become 1, so the last char starts the next line's run. Example: pos 0 and count = offset
        // = 6 emit chars 0 to 4 and return pos 5, count 1, offset 1. Otherwise slot 0 is null and
        // the numbers return unchanged.
        Vector v = new Vector();
        String temp = null;
        if (offset == count && font.stringWidth(str.substring(pos, pos + offset)) > width)
        {
            temp = str.substring(pos, pos + count - 1);
            pos += count - 1;
            offset = 1;
            count = 1;
        }
        v.addElement(temp);
        v.addElement(new StringBuffer().append(pos).append("").toString());
        v.addElement(new StringBuffer().append(count).append("").toString());
        v.addElement(new StringBuffer().append(offset).append("").toString());
        return v;
    }
    
    /**
     * <一句话功能简述>
     * 小数点处理
     * <p>
     * <功能详述>
     *
     * @param num 原来的小数
     * @return 转化后的小数
     */
    private static final String dealDecimal(int num)
    {
        // Gives the single digit that storageSize2Str shows after the point, taken from a count of
        // 1/1024 units between 0 and 1023. Below 100 both branches end in "0"; from 100 up it is
        // the leading digit, e.g. 512 gives "5".
        String result = "";
        StringBuffer sb = new StringBuffer();
        
        if (num < 10)
        {
            result = "0";
        }
        else if (num < 100)
        {
            sb.append("0").append(num);
            result = sb.toString().substring(0, 1);
        }
        else
        {
            result = sb.append(num).toString().substring(0, 1);
        }
        return result;
    }
    
    /**
     * <一句话功能简述>
     * 
     * 画出突出显示的艺术字
     * 
     * @param title 需要画的字符串
     * @param x x坐标
     * @param y y坐标
     * @param g 关联的Graphics
     * @param color 非高亮颜色
     * @param highColor 高亮颜色
     * @param anchor 字符的对齐方式
     */
    public static void drawArtWord(String title, int x, int y, Graphics g,
            int color, int highColor, int anchor)
    {
        // Draws the title eight times in color, once at each one-pixel offset around (x, y), then
        // once at (x, y) in highColor, which gives an outlined look. The centre copy comes last so
        // it sits on top, and the Graphics color is left set to highColor.
        int xx = 0;
        int yy = 0;
        for (int i = 0; i <= 8; i++)
        {
            switch (i)
            {
            // 在左上画出字符
                case 0:
                    xx = x - 1;
                    yy = y - 1;
                    g.setColor(color);
                    break;
                // 在右下画出字符
                case 1:
                    xx = x + 1;
                    yy = y + 1;
                    g.setColor(color);
                    break;
                // 在右上画出字符
                case 2:
                    xx = x + 1;
                    yy = y - 1;
                    g.setColor(color);
                    break;
                // 在左下画出字符
                case 3:
                    xx = x - 1;
                    yy = y + 1;
                    g.setColor(color);
                    break;
                // 在左中画出字符
                case 4:
                    xx = x - 1;
                    yy = y;
                    g.setColor(color);
                    break;
                // 在右中画出字符
                case 5:
                    xx = x + 1;
                    yy = y;
                    g.setColor(color);
                    break;
                // 在正上画出字符
                case 6:
                    xx = x;
                    yy = y - 1;
                    g.setColor(color);
                    break;
                // 在正下画出字符
                case 7:
                    xx = x;
                    yy = y + 1;
                    g.setColor(color);
                    break;
                // 最后在正中画出字符
                case 8:
                default:
                    xx = x;
                    yy = y;
                    g.setColor(highColor);
                    break;
            }
            g.drawString(title, xx, yy, anchor);
        }
    }
    
    /**
     * <一句话功能简述>
     * 加密号码
     * <p>
     * <功能详述>
     *
     * @param str 待加密的字符串
     * @return 加密后的字符串
     */
    public static String encryptionNum(String str)
    {
        // Replaces the 4th to 7th characters from the end with "*" by matching i against length-4
        // to length-7. Example: "13812345678" (length 11) masks indices 4 to 7 and gives
        // "1381****678". Shorter input masks fewer: length 5 masks indices 0 and 1, length 4 masks
        // index 0, and 3 or fewer chars stay unchanged. The fixed 20-slot array makes input longer
        // than 20 chars throw ArrayIndexOutOfBoundsException.
        String[] s = new String[20];
        boolean isFound = false;
        for (int i = 0; i < str.length(); i++)
        {
            isFound = false;
            for (int j = 4; j <= 7; j++)
            {
                if (i == str.length() - j)
                {
                    s[i] = "*";
                    isFound = true;
                }
            }
            
            if (!isFound)
            {
                s[i] = str.substring(i, i + 1);
            }
        }
        StringBuffer sb = new StringBuffer();
        // Only the first str.length() slots were filled, so the null check drops the unused tail
        // of the array.
        for (int i = 0; i < s.length; i++)
        {
            if (s[i] != null)
            {
                sb.append(s[i]);
            }
        }
        return sb.toString();
    }
    
    /**
     * <一句话功能简述>
     * 对字符串中的特殊字符进行转义
     * <p>
     * <功能详述>
     *
     * @param in 被转义的字符串
     * @return 被转义后的字符串
     */
    public static final String escapedSpecialChar(String in)
    {
        // Null or whitespace-only input returns the empty string rather than the input.
        if (in == null || in.trim().length() == 0)
        {
            return "";
        }
        
        StringBuffer sb = new StringBuffer(in);
        String out = in;
        int i = 0;// 正在检查的字符串的地址
        int length = out.length();
        
        // 将字符数组的所有字符进行转义
        for (i = 0; i < length; i++)
        {
            // Each hit replaces one char with an entity in sb, refreshes out from sb and grows
            // length by the entity length minus one, so the loop covers the lengthened text. The
            // loop then steps over the entity's remaining letters and ';', none of which is
            // escaped, so nothing is escaped twice. Example: "a<b" becomes "a&lt;b" and length
            // goes from 3 to 6.
            switch (out.charAt(i)) {
                case '<':
                {
                    sb.deleteCharAt(i);
                    sb.insert(i, "&lt;");
                    length += 3;
                    out = sb.toString();
                    break;
                }
                case '>':
                {
                    
                    sb.deleteCharAt(i);
                    sb.insert(i, "&gt;");
                    length += 3;
                    out = sb.toString();
                    break;
                }
                case '&':
                {
                    sb.deleteCharAt(i);
                    sb.insert(i, "&amp;");
                    length += 4;
                    out = sb.toString();
                    break;
                }
                case '"':
                {
                    sb.deleteCharAt(i);
                    sb.insert(i, "&quot;");
                    length += 5;
                    out = sb.toString();
                    break;
                }
                case '\'':
                {
                    sb.deleteCharAt(i);
                    sb.insert(i, "&apos;");
                    length += 5;
                    out = sb.toString();
                    break;
                }
                default:
                    break;
            }
        }
        return sb.toString();
    }
    
    /**
     * <一句话功能简述>
     * 将字符串改为可以显示的格式
     * <p>
     * <功能详述>
     *
     * @param str 字符串
     * @param font 字符的显示大小
     * @param width 第一行可以存放字符的宽度
     * @param charW 第一行之后每行可以存放字符的宽度
     * @return 转换后剩余的字符串
     */
    public static Vector format(String str, Font font, int width, int charW)
    {
        // The result is empty when str is null or empty, or when charW is narrower than one 'W',
        // since charW is what isNeedFormat tests as the width.
        Vector returnV = new Vector();
        
        if (isNeedFormat(str, charW, font.charWidth('W')))
        {
            return returnV;
        }
        // 将字符串分割来判断单词是否过长
        Vector strV = split(str, " \n\t\r");
        // Greedy word wrap over whitespace-separated words. temp is the width used on the current
        // line, counting one space after each word; the first line may use width and every later
        // line charW. Example: width 50, charW 60, space 4, word widths 20, 20, 30: the first two
        // fit (temp 24, then 48), 48 + 30 is not below 50, so "w1 w2 " is stored, width becomes 60
        // and the third word opens the next line.
        StringBuffer sb = new StringBuffer();
        int temp = 0;// 记录上一行终点字符串的长度
        int spaceCount = font.stringWidth(" ");
        for (int i = 0; i < strV.size(); i++)
        {
            // 当前正在检查的字符串
            String stringInfo = (String)strV.elementAt(i);
            // 当前正在检查字符串的长度
            int offset = font.stringWidth(stringInfo);
            // 判断是否需要单词换行
            if (temp + offset < width)
            {
                // The test is strict, so a word that would end exactly at width moves to the next
                // line.
                sb.append(stringInfo);
                // 加一个空格
                sb.append(" ");
                // 将字符串长度和一个空格的长度赋值给temp
                temp += offset + spaceCount;
            }
            else
            {
                // sb.toString()==""说明为第一个单词
                if (sb.length() > 0)
                {
                    // 先将前面的单词放入Vector中
                    returnV.addElement(sb.toString());
                    // 将sb清空
                    sb.delete(0, sb.length());
                    // 将width赋初值
                    width = charW;
                }
                // The word starts a new line if it fits the line width now in force.
                if (offset <= width)
                {
                    sb.append(stringInfo);
                    // 加一个空格
                    sb.append(" ");
                    // 将字符串长度和一个空格的长度赋值给temp
                    temp = offset + spaceCount;
                }
                // width<charW但不等于0
                else if (width < charW)
                {
                    // 将width赋初值
                    width = charW;
                    // 单词过长，防止失去这一项
                    i--;
                    // 这一行已没有可以显示的字符串
                    returnV.addElement("");
                    // Reaching this branch needs an empty sb, a first-line width below charW and a
                    // word that does not fit it; an empty line is stored for the first line, and
                    // i-- makes the loop retry the same word at charW.
                    temp = 0;
                }
                // 第一个字符串超过最大长度
                else
                {
                    // 将此单词分割显示
                    int tmpLength = 0;// 记录每一行显示字符的长度
                    // A word wider than a whole line is split char by char into chunks whose width
                    // stays strictly below width. Each full chunk becomes a line, and the last
                    // chunk stays in sb so that the next words can follow it.
                    StringBuffer line = new StringBuffer();
                    for (int j = 0; j < stringInfo.length(); j++)
                    {
                        char ch = stringInfo.charAt(j);
                        int chWidth = font.charWidth(ch);
                        tmpLength += chWidth;
                        if (tmpLength < width)
                        {
                            line.append(ch);
                        }
                        // 将当前行存入并重新开始新的一行
                        else
                        {
                            // The overflowing char opens the new chunk, and its width starts the
                            // new running total.
                            tmpLength = chWidth;
                            returnV.addElement(line.toString());
                            line.delete(0, line.length());
                            line.append(ch);
                        }
                    }
                    String returnStr = line.toString();
                    // 将分割后剩余的字符存入
                    sb.append(returnStr);
                    sb.append(" ");
                    temp = font.stringWidth(returnStr) + spaceCount;
                }
            }
        }
        if (sb.length() > 0)
        {
            returnV.addElement(sb.toString());
        }
        // Lines built from words keep the space appended after their last word; only the final
        // line has it cut off.
        if (returnV.size() > 0)
        {
            // 去掉最后一行的空格
            int returnSize = returnV.size() - 1;
            String tempStr = (String)returnV.elementAt(returnSize);
            returnV.setElementAt(tempStr.substring(0, tempStr.length() - 1),
                    returnSize);
        }
        return returnV;
    }
    
    /**
     * <一句话功能简述>
     * 按指定的显示宽度将字符串分割成能够显示的几行
     * <p>
     * <功能详述>
     *
     * @param str 被分割的字符串
     * @param font 字符的显示大小
     * @param maxW 第一行已占用的宽度
     * @param minW 每行可以占用的最大宽度
     * @return 能够正常分割后的字符串的Vector
     */
    public static Vector formatText(String str, Font font, int maxW, int minW)
    {
        // Char-level wrap: w is the width already used on the current line, starting at maxW for
        // the first line and 0 for each later one. A char is added only while w plus its width
        // stays below minW. Example: maxW 30, minW 50, chars 8 wide: the first line takes 2 chars
        // (38, 46), and later lines take 6 (up to 48).
        int len = str.length();
        Vector vl = new Vector();
        StringBuffer sb = new StringBuffer();
        int w = maxW;
        
        for (int i = 0; i < len;)
        {
            char ch = str.charAt(i);
            
            int t = font.charWidth(ch);
            // Carriage returns and tabs are dropped without being measured.
            if (ch == '\r' || ch == '\t')
            {
                i++;
            }
            else if (ch == '\n')
            {
                // A newline ends the line at once, so consecutive newlines give empty lines.
                w = 0;
                vl.addElement(sb.toString());
                sb.delete(0, sb.length());
                i += 1;
            }
            else if (t + w < minW)
            {
                w += t;
                
                sb.append(ch);
                i++;
            }
            else
            {
                // On overflow i is not advanced, so the same char is measured again at the start
                // of the next line.
                w = 0;
                vl.addElement(sb.toString());
                sb.delete(0, sb.length());
            }
        }
        // The last line is always added, so the result has at least one element, which is an empty
        // string for empty input.
        vl.addElement(sb.toString());
        return vl;
    }

    /**
     * <一句话功能简述>
     * 将字符串分开储存在字符串数组中
     * <p>
     * <功能详述>
     *
     * @param font 字符的显示大小
     * @param temp 被分隔的字符串
     * @param width 可以存放字符的宽度
     * @return 分割之后的字符串数组
     */
    private static String[] getText2Array(Font font, String temp, int width)
    {
        // Walks temp keeping a pending piece that starts at offset and spans length chars, plus
        // linelength, the length of the letter or digit run at its end (0 when there is none).
        // Each step reads the char at offset + length and lets cut or cutWord emit a line when the
        // piece gets too wide. It then takes the new offset and length from their Vector.
        Vector v = new Vector();
        
        // 移动时用
        int length = 0;
        // 取字符用
        int linelength = 0;
        int offset = 0;
        // 判断前一个字符类型用
        char lastc;
        // 判断当前字符类型用
        char thisc;
        int tlen = temp.length();
        int i = 0 + offset;
        Vector tv = new Vector();
        while (i < tlen)
        {
            // 当前的字符
            thisc = temp.charAt(i);
            // 防止数组越界
            if (i >= 1)
            {
                // 前一个字符
                lastc = temp.charAt(i - 1);
            }
            else
            {
                lastc = ' ';
            }
            // 如果当前字符是英文字母，判断前一个字符是否为数字
            if (isLetters(thisc))
            {
                // 如果前一个字符是数字，将其分割出来
                if (isNumber(lastc))
                {
                    // A letter after a digit closes the digit run. The pending piece is first
                    // offered to cut, which emits a line only if the piece is already at or over
                    // width, and on overflow the digit run is kept for the next line.
                    tv = cut(temp, offset, length, linelength, font, width);
                    if (checkVectorEmpty(tv))
                    {
                        v.addElement(tv.elementAt(0));
                        offset = Integer.parseInt(tv.elementAt(1).toString());
                        length = Integer.parseInt(tv.elementAt(2).toString());
                    }
                    linelength = 0;
                }
                // 木有前一个字符或者前一个字符是英文，直接加上
                linelength = linelength + 1;
                // The letter joins both the piece and the run; cutWord then breaks the piece if it
                // is just this run and is wider than width.
                length = length + 1;
                tv = cutWord(temp, offset, length, linelength, font, width);
                if (checkVectorEmpty(tv))
                {
                    v.addElement(tv.elementAt(0));
                    offset = Integer.parseInt(tv.elementAt(1).toString());
                    length = Integer.parseInt(tv.elementAt(2).toString());
                    linelength = Integer.parseInt(tv.elementAt(3).toString());
                }
            }
            // 如果当前字符是数字，判断前一个字符是否为英文
            else if (isNumber(thisc))
            {
                // 如果前一个字符是英文，将其分割出来
                if (isLetters(lastc))
                {
                    // Mirrors the letter case: a digit after a letter first lets cut close the
                    // letter run.
                    tv = cut(temp, offset, length, linelength, font, width);
                    if (checkVectorEmpty(tv))
                    {
                        v.addElement(tv.elementAt(0));
                        offset = Integer.parseInt(tv.elementAt(1).toString());
                        length = Integer.parseInt(tv.elementAt(2).toString());
                    }
                    linelength = 0;
                }
                // 为数字并且添加
                linelength += 1;
                length += 1;
                tv = cutWord(temp, offset, length, linelength, font, width);
                if (checkVectorEmpty(tv))
                {
                    v.addElement(tv.elementAt(0));
                    offset = Integer.parseInt(tv.elementAt(1).toString());
                    length = Integer.parseInt(tv.elementAt(2).toString());
                    linelength = Integer.parseInt(tv.elementAt(3).toString());
                }
            }
            // 如果是其他字符，直接截取一个
            else
            {
                // Any other char ends a word. If a run is pending, the char is not added yet: cut
                // is called on the piece so that on overflow the run moves whole to the next line.
                // linelength then drops to 0, and the next pass reads the same char again and
                // takes it as a one-char piece. Example: pending "ab cd" with linelength 2 meeting
                // ' ': on overflow cut emits "ab " and returns pos 3, so "cd" is read again.
                if (linelength <= 0)
                {
                    linelength = 1;
                    length = length + 1;
                }
                tv = cut(temp, offset, length, linelength, font, width);
                if (checkVectorEmpty(tv))
                {
                    v.addElement(tv.elementAt(0));
                    offset = Integer.parseInt(tv.elementAt(1).toString());
                    length = Integer.parseInt(tv.elementAt(2).toString());
                }
                linelength = 0;
            }
            // Resumes at the end of the pending piece; after cut emits on an overflow, this steps
            // back over the carried chars so they are read again.
            i = offset + length;
        }
        // Offers whatever is still pending to cut once more after the loop.
        tv = cut(temp, offset, length, linelength, font, width);
        if (checkVectorEmpty(tv))
        {
            v.addElement(tv.elementAt(0));
            offset = Integer.parseInt(tv.elementAt(1).toString());
            length = Integer.parseInt(tv.elementAt(2).toString());
        }
        // The text from offset to the end is repacked greedily by changeVector2Array; when the
        // last cut emitted right up to the end, offset equals tlen and nothing more is added.
        return changeVector2Array(tlen - offset, temp, tlen, font, width, v);
    }
    
    /**
     * 用字数宽度分割字符串，显示到字符数组中
     * 
     * @param font Font 显示字体
     * @param text String 显示文字
     * @param w int 文字的显示宽度
     * @param bold boolean 未使用
     * @return String[] 分割后的字符数组
     */
    public static String[] getTextArray(Font font, String text, int w,
            boolean bold)
    {
        
        // bold does not affect the result; the call is passed straight on.
        return getTextToArray(font, text, w);
    }
    
    /**
     * <一句话功能简述>
     * 将过长的字符串分割后储存在字符串数组中
     * <p>
     * <功能详述>
     *
     * @param font 字符的显示大小
     * @param temps 被分隔的字符串
     * @param width 可以存放字符的宽度
     * @return 分割好的字符串数组
     */
    public static String[] getTextToArray(Font font, String temps, int width)
    {
        // Returns null for a null font or blank text; text narrower than width (strictly) comes
        // back as a single line.
        String[] arr = null;
        if (font == null || isNullText(temps))
        {
            return null;
        }
        if (font.stringWidth(temps) < width)
        {
            arr = new String[]
            {
                temps
            };
        }
        else
        {
            Vector tempv = new Vector();
            // split collapses each run of CR and LF into one break, so blank lines are not kept;
            // each piece is wrapped on its own, which keeps the breaks between pieces.
            Vector sv = split(temps, "\r\n");
            if (sv.size() > 1)
            {
                for (int i = 0; i < sv.size(); i++)
                {
                    String str = sv.elementAt(i).toString();
                    String[] array = getText2Array(font, str, width);
                    // Null entries are filtered out in both branches before the final array is
                    // built.
                    for (int j = 0; array != null && j < array.length; j++)
                    {
                        if (array[j] != null)
                        {
                            tempv.addElement(array[j]);
                        }
                    }
                }
                arr = new String[tempv.size()];
                tempv.copyInto(arr);
            }
            else
            {
                String[] array = getText2Array(font, temps, width);
                for (int i = 0; array != null && i < array.length; i++)
                {
                    if (array[i] != null)
                    {
                        tempv.addElement(array[i]);
                    }
                }
                arr = new String[tempv.size()];
                tempv.copyInto(arr);
            }
        }
        return arr;
    }
    
    /**
     * 获取字节数组的UTF-16类型 获取类型依据可依据：BOM
     * 
     * @param strByteArr 字符串字节数组
     * @return 字节UTF-16类型 UTF16_TYPE_LE_WITH_BOM:小端法有BOM标志
     *         UTF16_TYPE_BE_WITH_BOM:大端法有BOM标志 UTF16_TYPE_UNKNOWN:未知类型
     */
    public static int getUtf16Type(byte[] strByteArr)
    {
        // Only the first two bytes are checked. Java bytes are signed, so each is masked with 0xFF
        // before being compared with 0xFF and 0xFE. Any other pair, including text without a BOM,
        // gives UTF16_TYPE_UNKNOWN.
        if (strByteArr == null || strByteArr.length < 2)
        {
            throw new IllegalArgumentException(
                    "getUtf16Type string byte arr length must > 2");
        }
        /** BOM <FF FE>:UTF-16LE（小端法）<br/> BOM <FE FF>:UTF-16BE（大端法） */
        if ((strByteArr[0] & 0xFF) == 0xFF && (strByteArr[1] & 0xFF) == 0xFE)
        {
            return UTF16_TYPE_LE_WITH_BOM;
        }
        else if ((strByteArr[0] & 0xFF) == 0xFE
                && (strByteArr[1] & 0xFF) == 0xFF)
        {
            return UTF16_TYPE_BE_WITH_BOM;
        }
        
        return UTF16_TYPE_UNKNOWN;
        
    }
    
    /**
     * <一句话功能简述>
     * 去掉xml格式的字符串中的amp;字段
     * <p>
     * <功能详述>
     *
     * @param str xml格式的字符串
     * @return 去掉amp;字段后的字符串
     */
    public static String handleString(String str)
    {
        if (StringProcess.isNullText(str))
        {
            return null;
        }
        // Every "amp;" is removed, wherever it occurs, by repeating the call until none is left;
        // "&amp;amp;" ends as "&". Blank input returns null, not "".
        final String STR = "amp;";
        int index = str.indexOf(STR);
        if (index != -1)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(str.substring(0, index)).append(
                    str.substring(index + STR.length(), str.length()));
            // Each removal costs one more recursive call, so stack depth grows with the number of
            // occurrences.
            str = handleString(sb.toString());
        }
        return str;
    }
    
    /**
     * 初始化帮助界面的滚动位置
     */
    public static void initHelpViewScrollX()
    {
        // Resets only slot 3 of the horizontal scroll offsets.
        SCROLL_X[3] = 0;
    }
    
    /**
     * <一句话功能简述>
     * 初始化大小写的滚动值
     * <p>
     * <功能详述>
     *
     */
    public static void initMenuScrollX()
    {
        // Resets only slot 1 of the horizontal scroll offsets.
        SCROLL_X[1] = 0;
    }
    
    /**
     * <一句话功能简述>
     * 初始化左右滚动的滚动值
     * <p>
     * <功能详述>
     *
     */
    public static void initScrollX()
    {
        // Resets all 13 horizontal scroll offsets; RUN_NUM_ADD is left as it is, unlike in
        // initXListViewScrollX.
        for (int i = 0; i < SCROLL_X.length; i++)
        {
            SCROLL_X[i] = 0;
        }
    }
    
    /**
     * <一句话功能简述>
     * 初始化文本框的滚动值
     * <p>
     * <功能详述>
     *
     */
    public static void initXListViewScrollX()
    {
        // Resets slot 2 of the horizontal offsets and every entry of RUN_NUM_ADD.
        SCROLL_X[2] = 0;
        for (int i = RUN_NUM_ADD.length - 1; i >= 0; i--)
        {
            RUN_NUM_ADD[i] = 0;
        }
    }
    
    /**
     * 判断指定位置的字符是否为标点符号
     *
     * @param temp 被检查的字符串
     * @param offset 检查的位置
     * @return 是标点符号返回true，否则返回false
     */
    public static boolean isEspecialString(String temp, int offset)
    {
        // indexOf(c, offset) == offset holds only when the char at offset is that mark. An offset
        // at or past the end makes indexOf return -1, and a negative offset can never equal a
        // found index, so both give false.
        char[] sp =
        {
                ',', '.', ':', ';', '?', '!'
        };
        for (int i = 0; i < sp.length; i++)
        {
            if (temp.indexOf(sp[i], offset) == offset)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * <一句话功能简述>
     * 判断是否属于中文字符
     * <p>
     * <功能详述>
     *
     * @param temp byte数组
     * @param offset 开始的位置
     * @return 如果此字节中含有中文汉字则返回true,否则返回false.
     */
    public static boolean isGB2312(byte[] temp, int offset)
    {
        // Null input or fewer than two bytes gives false. Adjacent pairs are tested from index 0
        // to the end; since Java bytes are signed, bytes 0x80 to 0xFF are negative and pass the
        // first test.
        if (null == temp || temp.length < 2)
        {
            return false;
        }
        int[] b = new int[2];
        for (int i = 0; i < temp.length - 1; i++)
        {
            if (temp[i] < 0x21 || temp[i] > 0x7e)
            {
                b[0] = temp[i] & 0xff;
                b[1] = temp[i + 1] & 0xff;
                // True at the first pair whose lead byte is 0x81 to 0xFE and whose trail byte is
                // 0x40 to 0xFE, both read unsigned through & 0xff; e.g. bytes 0x81 0x40 match.
                if ((b[0] >= 0x81 && b[0] <= 0xfe)
                        && (b[1] >= 0x40 && b[1] <= 0xfe))
                {
                    
                    return true;
                }
                
            }
        }
        
        return false;
    }
    
    /**
     * <一句话功能简述>
     * 判断字符是否为字母
     * <p>
     * <功能详述>
     *
     * @param c 被判断的字符
     * @return 字母为true，否则为false
     */
    private static boolean isLetters(char c)
    {
        // Only ASCII letters count; any other letter is handled as an "other" char in
        // getText2Array.
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
    
    /**
     * <一句话功能简述>
     * 文字是否需要格式化
     * <p>
     * <功能详述>
     *
     * @param str 字符串
     * @param width 可以存放字符的宽度
     * @param charW 每一个字符的平均宽度
     * @return true or false
     */
    private static boolean isNeedFormat(String str, int width, int charW)
    {
        // True means format gives up and returns an empty Vector: the width is below one char
        // width, or str is null or empty. Only empty strings count here, not blank ones.
        return width < charW || str == null || str.length() == 0;
    }
    
    /**
     * <一句话功能简述>
     * 判断字符串是否是空。如果字符串为空或者去掉空格后的字符串没有内容，则返回true.
     * <p>
     * <功能详述>
     *
     * @param str 被判断的字符串
     * @return 为空，则返回true，否则返回false.
     */
    public static boolean isNullText(String str)
    {
        // trim drops leading and trailing chars up to ' ', so whitespace-only text counts as
        // empty.
        return str == null || "".equals(str.trim());
    }
    
    /**
     * <一句话功能简述>
     * 判断字符是否为数字
     * <p>
     * <功能详述>
     *
     * @param c 被判断的字符
     * @return 是数字，返回true，否则返回false
     */
    private static boolean isNumber(char c)
    {
        return c >= '0' && c <= '9';
    }
    
    /**
     * <一句话功能简述>
     * 判断是否支持字符集
     * <p>
     * <功能详述>
     *
     * @param type 需要判断的字符集名称
     * @return 如果支持返回true,否则返回false.
     */
    public static boolean isSupportEncoding(String type)
    {
        boolean result = false;
        try
        {
            // Probes the charset by decoding two bytes with it; an UnsupportedEncodingException
            // means the platform lacks it.
            new String(new byte[]
            {
                    0, 1
            }, type);
            result = true;
        }
        catch (UnsupportedEncodingException e)
        {
            result = false;
        }
        return result;
    }
    
    /**
     * <一句话功能简述>
     * 字符串翻转
     * <p>
     * <功能详述>
     *
     * @param src 需要翻转的字符串
     * @return 翻转后的字符串
     */
    public static String overTurnString(String src)
    {
        // Reverses the text char by char; a null src throws NullPointerException.
        char[] temp = src.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = temp.length - 1; i >= 0; i--)
        {
            sb.append(temp[i]);
        }
        return sb.toString();
    }
    
    /**
     * <一句话功能简述>
     * 移除字符串
     * <p>
     * <功能详述>
     *
     * @param str 字符串
     * @param strToRemove 需要删除的字符串
     * @return 删除字符串后的字符串
     */
    public static String removeStr(String str, String strToRemove)
    {
        // Null in either argument gives the empty string. An empty strToRemove leaves str
        // unchanged, because start is set to -1 instead of searching.
        if (str == null || strToRemove == null)
        {
            return "";
        }
        
        StringBuffer sb = new StringBuffer();
        int from = 0;// 新字符串的起始位置
        int start = strToRemove.length() > 0 ? str.indexOf(strToRemove) : -1; // 当前要删除字符串的位置
        // Removes non-overlapping matches from left to right, copying the text between them.
        // Example: removing "aa" from "aaa" gives "a", since the search resumes after the first
        // match.
        while (start != -1)
        {
            sb.append(str.substring(from, start));
            from = start + strToRemove.length();
            // 下一个要删除字符串的位置
            start = str.indexOf(strToRemove, from);
        }
        sb.append(str.substring(from));
        return sb.toString();
    }
    
    /**
     * <一句话功能简述>
     * 以指定的字符串分割
     * <p>
     * <功能详述>
     *
     * @param strings 字符串
     * @param tarString 分割的标识符
     * @return 分割后的Vector
     */
    public static Vector split(String strings, String tarString)
    {
        // Splits on runs of any chars in tarString, collapsing each run into one break. strings
        // must not be empty, since charAt(0) is read first. Example: ("ab\n\ncd\n", "\r\n") gives
        // ["ab", "cd "].
        final int length = strings.length();
        Vector result = new Vector();
        StringBuffer temp = new StringBuffer();
        char[] tar = tarString.toCharArray();
        boolean needSplit = false;
        char ch = 0;// 将最后的一个结束符放入temp中
        // A leading delimiter seeds temp with a space, which is then emitted as its own first
        // element; e.g. "\nabc" gives [" ", "abc"].
        if (contains(strings.charAt(0), tar))
        {
            temp.append(' ');
        }
        for (int i = 0; i < length; i++)
        {
            // Consumes a run of delimiters; ch ends as the first following non-delimiter, or as
            // the last delimiter when the run reaches the end.
            while (i < length)
            {
                ch = strings.charAt(i);
                if (contains(ch, tar))
                {
                    needSplit = true;
                    i++;
                }
                else
                {
                    break;
                }
            }
            if (needSplit)
            {
                needSplit = false;
                if (temp.length() > 0)
                {
                    result.addElement(temp.toString());
                    temp = new StringBuffer();
                    // ch is the char right after the delimiter run, and the for loop's i++ then
                    // moves past it.
                    temp.append(ch);// 将最后的字符放入temp中
                }
            }
            else
            {
                temp.append(ch);
            }
        }
        
        if (temp.length() > 0)
        {
            // When the text ends in delimiters, temp holds only the last delimiter, which is
            // dropped here.
            if (!contains(temp.charAt(0), tar))
            {
                result.addElement(temp.toString());
            }
        }
        
        // A trailing delimiter run survives as one space appended to the last element.
        if (result.size() > 0
                && contains(strings.charAt(strings.length() - 1), tar))
        {
            String tempStr = (String)result.lastElement();
            result.removeElementAt(result.size() - 1);
            result.addElement(tempStr + " ");
            
        }
        
        return result;
    }
    
    /**
     * 用指定的字符chars 对str字符串进行分割
     * 
     * @param chars 字符串分隔符
     * @param str 需要进行分割的字符串
     */
    public static final Vector splitString(String chars, String str)
    {
        // Splits on each occurrence of the whole string chars. Pieces that are blank after trim
        // are dropped; kept pieces are not trimmed. Example: (",", "a,,b, ") gives ["a", "b"].
        int index = 0;
        int tempIndex = 0;
        int length = str.length();
        Vector v = new Vector();
        if (length != 0)
        {
            // 将字符串进行分割
            while (index < length)
            {
                tempIndex = str.indexOf(chars, index);
                tempIndex = tempIndex < 0 ? length : tempIndex;
                if (str.substring(index, tempIndex).trim() != null
                        && str.substring(index, tempIndex).trim().length() > 0)
                {
                    v.addElement(str.substring(index, tempIndex));
                }
                // The next search starts one char after the start of the match.
                index = tempIndex + 1;
            }
        }
        return v;
    }
    
    /**
     * <一句话功能简述>
     * 将字节转化为可以看见的字符串
     * <p>
     * <功能详述>
     *
     * @param value 转化的字节
     * @return String
     */
    public static final String storageSize2Str(long value)
    {
        // Splits value into whole GB, MB and KB by shifting 30, 20 and 10 bits, subtracting each
        // part. It then prints the largest nonzero unit with one digit from dealDecimal of the
        // next smaller unit. Example: 1610612736 bytes gives gb 1 and mb 512, so "1.5GB"; 1536
        // gives kb 1 and 512 bytes left, so "1.5KB"; values under 1024 print as e.g. "512byte".
        StringBuffer sb = new StringBuffer();
        int gb = 0;
        int mb = 0;
        int kb = 0;
        if (value >= 1 << 30)
        {
            gb = (int)(value >> 30);
            value -= ((long)gb << 30);
        }
        if (value >= 1 << 20)
        {
            mb = (int)(value >> 20);
            if (mb > 1 << 10)
            {
                mb >>= 10;
            }
            value -= (mb << 20);
        }
        if (value >= 1 << 10)
        {
            kb = (int)(value >> 10);
            if (kb > 1 << 10)
            {
                kb >>= 10;
            }
            value -= (kb << 10);
        }
        
        String s = null;
        // A whole number of units still gets a decimal, e.g. exactly 1 GB prints "1.0GB".
        if (gb > 0)
        {
            sb.append(gb).append('.');
            sb.append(dealDecimal(mb)).append("GB");
            s = sb.toString();
        }
        else if (mb > 0)
        {
            sb.append(mb).append('.');
            sb.append(dealDecimal(kb)).append("MB");
            s = sb.toString();
        }
        else if (kb > 0)
        {
            sb.append(kb).append('.');
            sb.append(dealDecimal((int)value)).append("KB");
            s = sb.toString();
        }
        else
        {
            s = sb.append(value).append("byte").toString();
        }
        
        return s;
    }
    
    /**
     * <一句话功能简述>
     * 将时间转化为可以显示的字符串
     * <p>
     * <功能详述>
     *
     * @param time 时间（毫秒）
     * @return 时:分:秒 格式的字符串
     */
    public static final String time2Str(long time)
    {
        // Integer division drops the milliseconds, seconds carry into minutes and minutes into
        // hours, and hours are not wrapped at 24. Each part below 10 is padded to two digits, e.g.
        // 3725000 ms gives "01:02:05".
        StringBuffer strValue = new StringBuffer();
        long ss = time / 1000;
        long mm = 0;
        long hh = 0;
        if (ss >= 60)
        {
            mm = ss / 60;
            ss = ss - 60 * mm;
        }
        if (mm >= 60)
        {
            hh = mm / 60;
            mm = mm - 60 * hh;
        }
        StringBuffer hVal = new StringBuffer(new StringBuffer().append(hh)
                .append("").toString());
        StringBuffer mVal = new StringBuffer(new StringBuffer().append(mm)
                .append("").toString());
        StringBuffer sVal = new StringBuffer(new StringBuffer().append(ss)
                .append("").toString());
        if (hh < 10)
        {
            hVal.delete(0, hVal.length())
                    .append(0)
                    .append(new StringBuffer().append(hh).append("")
                            .toString());
        }
        if (mm < 10)
        {
            mVal.delete(0, mVal.length())
                    .append(0)
                    .append(new StringBuffer().append(mm).append("")
                            .toString());
        }
        if (ss < 10)
        {
            sVal.delete(0, sVal.length())
                    .append(0)
                    .append(new StringBuffer().append(ss).append("")
                            .toString());
        }
        strValue.append(hVal).append(':').append(mVal).append(':').append(sVal);
        return strValue.toString();
        
    }
    
    /**
     * <一句话功能简述>
     * 把经过转义的字符串还原
     * <p>
     * <功能详述>
     *
     * @param in 被转义过的字符串
     * @return 还原后的字符串
     */
    public static String translateSpecialChar(String in)
    {
        // Null or whitespace-only input returns the empty string. Entities are decoded one kind at
        // a time, in the order &amp;, &gt;, &lt;, &quot;, &apos;, and each loop searches again
        // from the start of the updated text after every replacement.
        if (in == null || in.trim().length() == 0)
        {
            return "";
        }
        
        StringBuffer sb = new StringBuffer(in);
        String out = in;
        int i = 0;// 正在检查的字符串的地址
        int length = out.length();
        
        // 将字符串中的所有转义字符还原
        i = out.indexOf("&amp;");
        while (i >= 0 && i < sb.length())
        {
            sb.delete(i, i + 5);
            sb.insert(i, "&");
            length -= 4;
            out = sb.toString();
            i = out.indexOf("&amp;");
        }
        i = out.indexOf("&gt;");
        while (i >= 0 && i < sb.length())
        {
            sb.delete(i, i + 4);
            sb.insert(i, ">");
            length -= 3;
            out = sb.toString();
            i = out.indexOf("&gt;");
        }
        i = out.indexOf("&lt;");
        while (i >= 0 && i < sb.length())
        {
            sb.delete(i, i + 4);
            sb.insert(i, "<");
            length -= 3;
            out = sb.toString();
            i = out.indexOf("&lt;");
        }
        i = out.indexOf("&quot;");
        while (i >= 0 && i < sb.length())
        {
            sb.delete(i, i + 6);
            sb.insert(i, "\"");
            length -= 5;
            out = sb.toString();
            i = out.indexOf("&quot;");
        }
        
        i = out.indexOf("&apos;");
        while (i >= 0 && i < sb.length())
        {
            sb.delete(i, i + 6);
            sb.insert(i, "'");
            length -= 5;
            out = sb.toString();
            i = out.indexOf("&apos;");
        }
        
        return sb.toString();
    }
    
    /**
     * <一句话功能简述>
     * 字符串不为空时返回原字符串，否则返回默认字符串
     * <p>
     * <功能详述>
     *
     * @param src 被检查的字符串
     * @param dst src为空时返回的字符串
     * @return src或dst
     */
    public static String translateString(String src, String dst)
    {
        // Whitespace-only src counts as empty and yields dst.
        return !isNullText(src) ? src : dst;
    }
    
    /**
     * <一句话功能简述>
     * UTF-16转UTF-8
     * <p>
     * <功能详述>
     *
     * @param strByteArr 被转化的本地码字符串数组
     * @param utf16Type UTF-16类型 见变量 {@link StringProcess#UTF16_TYPE_BE_WITH_BOM},
     *            {@link StringProcess#UTF16_TYPE_LE_WITH_BOM} <br/>
     * @return String
     */
    public static String utf16Bytes2Utf8Str(byte[] strByteArr, int utf16Type)
    {
        // Needs at least two bytes and a BOM type from getUtf16Type; UTF16_TYPE_UNKNOWN is
        // rejected. Decoding starts at index 2, skipping the BOM, and reads bytes in pairs. An odd
        // byte count makes the last pair read past the end and throw
        // ArrayIndexOutOfBoundsException.
        if (strByteArr == null || strByteArr.length < 2)
        {
            throw new IllegalArgumentException(
                    "string byte arr length must > 2");
        }
        
        if (utf16Type != StringProcess.UTF16_TYPE_BE_WITH_BOM
                && utf16Type != UTF16_TYPE_LE_WITH_BOM)
        {
            throw new IllegalArgumentException("unknown utf-16 type");
        }
        
        int codepoint = 0;
        // Each two input bytes yield at most three UTF-8 bytes, so three times the input length
        // always suffices; only the first len bytes are copied out.
        byte buf[] = new byte[strByteArr.length * 3];
        int len = 0;
        
        for (int i = 2; i < strByteArr.length; i += 2)
        {
            if (utf16Type == UTF16_TYPE_BE_WITH_BOM)
            {
                // Masking with 0x0FFFF before and after the shift keeps a negative byte's sign
                // bits out of the high byte: 0xE4 becomes 0xFFE4, shifts to 0xFFE400 and masks to
                // 0xE400.
                codepoint = ((strByteArr[i] & 0x0FFFF) << 8 & 0x0FFFF)
                        | (strByteArr[i + 1] & 0xFF);
            }
            else
            {
                codepoint = ((strByteArr[i + 1] & 0x0FFFF) << 8 & 0x0FFFF)
                        | (strByteArr[i] & 0xFF);
            }
            
            char c = (char)(codepoint & 0xFFFF);
            // Each 16-bit unit is written as one, two or three UTF-8 bytes, chosen by its range.
            // Example: unit 0x4E2D is above 0x07FF and encodes as E4 B8 AD.
            if (c <= 0x007F)
            {
                buf[len++] = (byte)c;
            }
            else if (c <= 0x07FF)
            {
                buf[len++] = (byte)(0xC0 | ((c >> 6) & 0x1F));
                buf[len++] = (byte)(0x80 | (c & 0x3F));
            }
            else if (c <= 0xFFFF)
            {
                buf[len++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
                buf[len++] = (byte)(0x80 | ((c >> 6) & 0x3F));
                buf[len++] = (byte)(0x80 | ((c) & 0x3F));
            }
        }
        byte[] transStrByteArr = new byte[len];
        
        System.arraycopy(buf, 0, transStrByteArr, 0, len);
        String destString = null;
        try
        {
            // If the UTF-8 decode throws UnsupportedEncodingException, it is swallowed and null is
            // returned.
            destString = new String(transStrByteArr, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return destString;
    }
}
