/*
 * Logging helpers that tag a message with the class, method and line of a chosen stack frame and
 * send it to Log. A hex dump prints a byte buffer 16 bytes per row to standard output, with each
 * row built by convert from the byte and offset hex helpers.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.utils.Log;

public class Trace
{
    public static void trace(String msg)
    {
        // Index 1 is the frame that called trace, so the log names the caller rather than this
        // method.
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        Log.debug(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
    }

    public static void trStack(String msg)
    {
        int loop = 0;
        StackTraceElement ss = null;
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Walks from the innermost frame and stops at the first one whose class name lacks
        // "ErrorMessages"; loop is then that frame's index, which is printed in the message.
        for (loop = 0; loop < stack.length; loop++)
        {
            ss = stack[loop];
            if (ss.getClassName().indexOf("ErrorMessages") == -1)
                break;
        }
        Log.error(ss.getClassName(), ss.getMethodName() + "<" + ss.getLineNumber() + "> (" + loop + ") ", msg);
    }

    public static void stack(String message, Throwable t)
    {
        // Unwraps to the innermost cause so that the frames logged are where the failure began.
        while (t.getCause() != null)
            t = t.getCause();

        StackTraceElement[] stack = t.getStackTrace();
        trStack(message);

        for (int loop = 0; loop < stack.length; loop++)
        {
            StackTraceElement ss = stack[loop];
            trStack(ss.getFileName() + " " + ss.getClassName() + " " + ss.getMethodName() + "<" + ss.getLineNumber() + "> ");
        }
    }

    public static void error(String msg, Exception ex)
    {
        StackTraceElement[] stacks = null;
        StackTraceElement stack = null;
        if (ex != null)
        {
            stacks = ex.getStackTrace();
        }
        else
        {
            stacks = new Throwable().getStackTrace();
        }

        // Element 0 is the frame where ex was created, or this method's own frame when ex is null.
        stack = stacks[0];

        System.out.println(stack.getClassName() + " " + stack.getMethodName() + "<" + stack.getLineNumber() + "> " + msg);

        Log.error(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
    }

    protected static final String HEX = "0123456789ABCDEF";

    public static void HexPrint(byte[] buffarr)
    {
        // Rounds up to whole 16-byte rows: 20 bytes give 1 full row plus 1 for the 4 bytes left
        // over.
        int rows = (buffarr.length / 16);
        if ((buffarr.length % 16) > 0)
            rows++;

        String str = null;
        try
        {
            System.out.println("BufferDump");
            for (int row = 0; row < rows; row++)
            {
                str = convert(row, buffarr, " ");
                System.out.println(str);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static String convert(int row, byte[] data, String sep)
    {
        StringBuffer sb = new StringBuffer(200);

        String xstr = null;
        String str = null;
        int col = 0;
        int off = (row * 0x10);

        sb.append(intToHex((row * 0x10)));
        sb.append(":\t");

        if (sep == null)
            sep = "";

        try
        {
            // Stops at 16 bytes or at the end of data, so col ends as the byte count of a short
            // last row.
            for (col = 0; (col < 0x10) && ((off + col) < data.length); col++)
                sb.append(byteToHex(data[off + col]) + sep);

            str = new String(data, off, col);
            // Every character outside ASCII letters and digits, spaces included, is shown as a
            // dot.
            xstr = str.replaceAll("[^0-9a-zA-Z]", ".");
            sb.append("\t");
            sb.append(xstr);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return sb.toString();
    }

    protected static String byteToHex(int val)
    {
        // Masking keeps only the low 8 bits, so a negative byte such as -1 prints as FF.
        int hi = (val & 0xF0) >> 4;
        int lo = (val & 0x0F);
        return "" + HEX.charAt(hi) + HEX.charAt(lo);
    }

    protected static String intToHex(int val)
    {
        // Only the low 16 bits are shown, so offsets from 65536 up wrap around to 0000.
        int hi = (val & 0xFF00) >> 8;
        int lo = (val & 0x00FF);
        return byteToHex(hi) + byteToHex(lo);
    }
}
