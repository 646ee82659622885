package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class ComStockConnector
{

     private String className = "ComStockConnector";
    String[] debugArr = null;
    private BufferedInputStream inStream;
    private BufferedOutputStream outStream;

    private QueueWait msgQ = new QueueWait();
    private List commandQ = Collections.synchronizedList(new ArrayList());

    HashMap exchangeId2DecoderMap = null;
    private HashMap exchangeId2DecoderMap_level2 = new HashMap();

    private HashMap exchangeTitle2IdMap = new HashMap();
    private HashMap exchangeId2TitleMap = new HashMap();
     

    private int bufferIncrementSize = 100;
    private boolean alive;

    private static ComStockConnector connector;
    private Socket socket;

    private ComStockConnector()
    {
        initTokenList();
    }

    public static ComStockConnector getInstance()
    {
        if (connector == null)
            connector = new ComStockConnector();
        return connector;
    }

    public HashMap getExchangeMap()
    {
        return exchangeTitle2IdMap;
    }

    public HashMap getExchangeIDMap()
    {
        return exchangeId2TitleMap;
    }

    public HashMap getLevel2DecoderMap()
    {
        return exchangeId2DecoderMap_level2;
    }

    private List tokenList = new ArrayList();

    private void initTokenList()
    {
        tokenList.add("0145");
    }

    public void connect(Properties csProp)throws Exception
    {
        String method = "connect(Properties prop)";
        if (alive)
        {
            Log.notice(className, method, "Already connected to ComStock Server.");
            return;
        }

        String host = csProp.getProperty("QUOTEFEED_HOST");
        int port = Integer.parseInt(csProp.getProperty("QUOTEFEED_PORT"));
        String userName = csProp.getProperty("QUOTEFEED_USERNAME");
        String password = csProp.getProperty("QUOTEFEED_PASSWORD");


        Log.notice(className, method, "Initiating connection with CSP at "+host+":"+port);

        try
        {
            socket = new Socket(host,port);
            inStream = new BufferedInputStream(socket.getInputStream());
            outStream = new BufferedOutputStream(socket.getOutputStream());
        }
        catch (Exception e)
        {
            Log.error(className, method,"Error connecting with CSP", e);
            alive = false;
            throw e;
        }

        boolean xmlInDb = csProp.getProperty("CS_XML_IN_DB", "YES").equalsIgnoreCase("YES");
        BufferedInputStream xmlInputStream = null;

        try
        {
            if (xmlInDb)
            {
                Log.notice(className, method, "Loading comstock config from the DB");
                xmlInputStream = new BufferedInputStream(new ByteArrayInputStream(PropertyFile.getInstance().getCSXMLConfig().getBytes()));
            }
            else
            {
                String decoderHashFileName = csProp.getProperty("DECODER_FILE_NAME", "/Acme/cs.xml");
                Log.notice(className, method, "Loading comstock config from the file: " +decoderHashFileName);
                xmlInputStream = new BufferedInputStream(new FileInputStream(decoderHashFileName));
            }
        }
        catch (Exception e)
        {
            alive = false;
            Log.error(className, method, "Error loading comstock config", e);
            throw e;
        }

        try
        {
            logOn(userName,password);
            populateHashes(xmlInputStream);
            
            if (!sendAndCheckCommand("Set_DDF{NoNews}", "Set_DDF{NoNews}", 1)) throw new Exception("Command rejected: Set_DDF{NoNews}");
            if (!sendAndCheckCommand("Set_DDF{Filter}", "Set_DDF{Filter}", 1)) throw new Exception("Command rejected: Set_DDF{Filter}");
            if (!sendAndCheckCommand("Set_DDF{Extended}", "Set_DDF{Extended}", 1)) throw new Exception("Command rejected: Set_DDF{Extended}");
            setToken(tokenList);
            if (!sendAndCheckCommand("Clear_ExWL{}", "Clear_ExWL{}", 1)) throw new Exception("Command rejected: Clear_ExWL{}");
            if (!sendAndCheckCommand("Init_ExWL{}", "Init_ExWL", 2)) throw new Exception("Command rejected: Init_ExWL{}");
            if (!sendAndCheckCommand("Set_DDF{ON}", "Set_DDF{ON}", 1)) throw new Exception("Command rejected: Set_DDF{ON}");

            startDispatching();
            startListening();
            setIsAlive(true);
        }
        catch (Exception e)
        {
             Log.error(className, method,"Error in login to comstock", e);
             alive = false;
             throw e;
        }
    }

    public void disconnect()
    {
        try
        {
            stopListening();
            stopDispatching();
            if(socket != null)
                 socket.close();
            alive = false;
        }
        catch (Exception e)
        {
            Log.error(className, "disconnect",e);
        }
    }

    void setToken(List tokens)
    {
        StringBuffer sb = new StringBuffer("Set_Token");
        int size = tokens.size();
        for(int i=0;i<size;i++)
        {
            sb.append("{");
            sb.append((String)tokens.get(i));
        }
        sb.append("}");
        Log.notice(className, "setToken",  "Registered Tokens:" + sb.toString());
        // frame the command with STX / ETX
        sb.append('\u0003');
        sendCommand('\u0002' + sb.toString());
    }


    public void addFids(String[] fieldIds)
    {
        boolean resetRequired = false;
        for (int i = 0; i < fieldIds.length; i++)
        {
            if (!tokenList.contains(fieldIds[i]))
            {
                tokenList.add(fieldIds[i]);
                resetRequired = true;
            }
        }

        if (resetRequired)
        {
            setToken(tokenList);
        }
    }

    private void logOn(String userName, String password) throws Exception
    {

        byte[] loginreturn = new byte[100];
        String login = "\u0002Set_User{" + userName + "{" + password + "}" + '\u0003';

        // dump the login frame without the password
        HexPrint.raw("Login", ("\u0002Set_User{" + userName + "{****}" + '\u0003').getBytes(), -1);

        try
        {
            outStream.write(login.getBytes());

            outStream.flush();
            loginreturn = readIntoArray(loginreturn, bufferIncrementSize);

            String checkLog = new String(loginreturn);

            if (!checkLog.regionMatches(0, login, 0, checkLog.indexOf(3)))
            {
                Log.debug(className, "logOn", "login repsonse : "+checkLog);
            }
        }
        catch (Exception e)
        {
            Log.error(className, "logOn", "Error logging in as"+ userName +":", e);
            throw e;
        }
    }

    Document doc = null;
    Element topper = null;
    private void populateHashes(InputStream xmlInputStream)
    {
        try
        {
            XMLDecoder d = new XMLDecoder(xmlInputStream);

            if (exchangeId2DecoderMap != null)
            {
                Log.notice(this.getClass().getName(),"PopulateHashes", "Called a second time");
                   return;
            }
            topper = new Element("ComStockDefn");

            this.exchangeId2DecoderMap = (HashMap)d.readObject();
            this.exchangeId2DecoderMap_level2 = (HashMap)d.readObject();
            this.exchangeTitle2IdMap = (HashMap)d.readObject();

            this.setExchangeId2TitleMap();

            debugArr = (String[])exchangeId2DecoderMap.get("Debug");

            printExchangeIds();
            printTitleMaps();
            printDecoders(exchangeId2DecoderMap, "Level_1 Decoder");
            printDecoders(exchangeId2DecoderMap_level2, "Level_2 Decoder");

            d.close();
          doc = new Document();
          doc.setRootElement(topper);

          // write the loaded definitions back out as a JDOM document
          String rot = PropertyFile.getInstance().getRootDir();
          FileOutputStream stream = new FileOutputStream(rot + "/ComstockNew.xml");
          XMLOutputter outp = new XMLOutputter(" ", true);
          outp.output(doc, stream);
        }
        catch (Exception e)
        {
            Log.error(className, "populateHashes()", e);
            if (doc == null) // the decoders were not loaded; a failed write of ComstockNew.xml only logs
                throw new IllegalStateException("Error loading comstock decoders", e);
        }
    }

    private void printDecoders(HashMap map, String title)
    {
      Iterator it = map.keySet().iterator();
      String exchangeId = "";

      Element bate = null;
      Element top = new Element(title.replace(' ', '_'));

      topper.addContent(top);

      AbstractFieldHandler fd = null;
      AbstractLevel2FieldHandler fd2 = null;

      while (it.hasNext())
      {
        exchangeId = (String)it.next();
        Object obj = map.get(exchangeId);
        if (obj instanceof String[])
        {
          System.out.println(exchangeId + "=" + Arrays.asList((String[])obj).toString());
        }
        else
        {
          ExchangeMessageDecoder md = (ExchangeMessageDecoder)map.get(exchangeId);

          bate = new Element("Decoder");
          top.addContent(bate);
          bate.setAttribute(new Attribute("Exchange", exchangeId));
          bate.setAttribute(new Attribute("Class", map.get(exchangeId).getClass().getName()));
          HashMap batemap = md.getBateMap();
          Iterator bates = md.getBateMap().keySet().iterator();

          while (bates.hasNext())
          {
             String key = (String)bates.next();
             obj = batemap.get(key);
             try
             {
               if (obj instanceof AbstractFieldHandler)
               {
                  fd = (AbstractFieldHandler)obj;

               }
               else
               {
                  fd2 = (AbstractLevel2FieldHandler)obj;
               }
              Element node = new Element("Bate");
              bate.addContent(node);
              if (fd != null)
              {
                node.setAttribute( new Attribute("Code", key));
                node.setAttribute(new Attribute("Name", ""+fd.getName()));
                node.setAttribute(new Attribute("Class", fd.getClass().getName()));
              }

              if (fd2!= null)
              {
                node.setAttribute( new Attribute("Code", key));
                node.setAttribute(new Attribute("Name", ""+fd2.getName()));
                node.setAttribute(new Attribute("Class", fd2.getClass().getName()));
              }

             }
             catch (Exception ex)
             {
               ex.printStackTrace();
             }
          }
        }
      }
    }

    private void printTitleMaps()
    {
      Iterator it = exchangeTitle2IdMap.keySet().iterator();
      String exchangeTitle = "";

      Element exchange = null;
      Element top = new Element("ExchangeName");

      topper.addContent(top);

      StringBuffer buff = new StringBuffer();

      if (exchangeTitle2IdMap.size() == 0)
      {
        return;
      }

      while (it.hasNext())
      {
        exchangeTitle = (String)it.next();
        String[] exchangeIds = (String[])exchangeTitle2IdMap.get(exchangeTitle);

        exchange = new Element("Exchange");
        top.addContent(exchange);
        buff.setLength(0);
        for (int i = 0; i < exchangeIds.length; i++)
        {
          buff.append(exchangeIds[i]);
          buff.append(",");
        }
        Attribute attr = new Attribute("name", exchangeTitle);
        exchange.setAttribute(attr);

        attr = new Attribute("Ids", buff.toString());
        exchange.setAttribute(attr);



      }
    }

    private void printExchangeIds()
    {
      Iterator it = exchangeId2TitleMap.keySet().iterator();
      Element exchange = null;

      Element top = new Element("IDS");
      topper.addContent(top);

      String exchangeId = "";

      while (it.hasNext())
      {
        exchangeId = (String)it.next();
        exchange = new Element("Exchange");

        Attribute attr = new Attribute("name", (String)exchangeId2TitleMap.get(exchangeId));
        exchange.setAttribute(attr);

        attr = new Attribute("ID", exchangeId);
        exchange.setAttribute(attr);

        top.addContent(exchange);
      }
    }


    private void setExchangeId2TitleMap()
    {
      Iterator iterator = exchangeTitle2IdMap.keySet().iterator();

      while (iterator.hasNext())
      {
        String name = (String)iterator.next();
        if (name.startsWith("LEVEL2"))
        {
          continue;
        }

        String[] ids = (String[])exchangeTitle2IdMap.get(name);
        for (int i = 0; i < ids.length; i++)
        {
          exchangeId2TitleMap.put(ids[i], name);
        }
      }
    }

    private CSDispatcherThread dispatcher = null;
    private void startDispatching()
    {
        dispatcher = new CSDispatcherThread(exchangeId2DecoderMap,exchangeId2DecoderMap_level2,msgQ,commandQ);
        dispatcher.setPriority(Thread.NORM_PRIORITY);
        dispatcher.start();
    }

     private void stopDispatching()
    {
        if(dispatcher != null)
            dispatcher.stopDispatching();
    }

    private CSSocketReaderThread listener = null;
    private void startListening()
    {
        listener = new CSSocketReaderThread(msgQ,inStream,this);
        listener.setPriority(Thread.NORM_PRIORITY);
        listener.start();
    }

    private void stopListening()
    {
        if (listener != null)
            listener.stopListening();
    }

    public synchronized boolean  sendAndCheckCommand(String protoCommand, String errorCheckResponse, int responses)
    {

        StringBuffer sb = new StringBuffer();
        byte[] ret = new byte[100];

        try
        {
            sb.append('\u0002');
            sb.append(protoCommand);
            sb.append('\u0003');
            sendCommand(sb.toString());
            for (int i=0;i<responses;i++)
            {
                ret = readIntoArray(ret,bufferIncrementSize);
                String response = new String(ret);
                if(response.startsWith('\u0002' + errorCheckResponse))
                {
                    if(debugArr != null)
                    {
                        HexPrint.raw("Send&Check", response.getBytes(), -1);
                    }
                }
                else
                {
                    Log.error(className, "sendAndCheckCommand", "Unexpected response to command : "+ protoCommand);
                    return false;
                }
            }

            return true;
        }
        catch (Exception e)
        {
            Log.error(className, "sendAndCheckCommand", "Error issuing command : "+ protoCommand, e);
            return false;
        }
    }

    public void sendCommand(String command)
    {
        try
        {
            if(command.length() < 4)
            {
                int i = 4;
            }
            outStream.write(command.getBytes());
            outStream.flush();
            HexPrint.raw("Send", command.getBytes(), command.length());

        }
        catch (IOException e)
        {
           Log.error(className, "sendCommand", "Error issuing command : ", e);
            HexPrint.raw("Send error", command.getBytes(), command.length());
        }
        catch (Exception e)
        {
                Log.error(className, "sendCommand",e);
        }
    }



    public String getCommandResponse()
    {

        String responseString = null;

        while(commandQ.isEmpty())
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
            responseString = new String(((Message)commandQ.remove(0)).getBody());

        return responseString.substring(0,responseString.indexOf(3));
    }

  public Message getQueryResponse()
    {
        Message msg = null;
        while(msg == null)
        {
            if(!commandQ.isEmpty())
            {
                 msg=(Message)commandQ.remove(0);
            }
            else
            {
                synchronized (this)
                {
                    try
                    {
                        wait(100);
                    }
                    catch(InterruptedException ie)
                    {
                        ie.printStackTrace();
                    }
                }
            }
        }
        return msg;
    }

    public String getExchangeId(String exchangeName)
    {
        return ((String[])getExchangeMap().get(exchangeName))[0];
    }

     public String[] getExchangeIds(String exchangeName)
    {
        return (String[])getExchangeMap().get(exchangeName);
    }

     // reads one frame up to and including ETX, growing the buffer as needed
     private byte[] readIntoArray(byte[] buffer, int sizeIncrement)
    {
        try
        {
            boolean end = false;
            int i = inStream.read();
            int index=0;
            while(i != -1 && !end)
            {
                if(index >= buffer.length)
                {
                    byte[] temp = new byte[buffer.length + sizeIncrement];
                    for(int x=0;x<buffer.length;x++)
                    {
                        temp[x] = buffer[x];
                    }
                    buffer = temp;
                    temp = null;
                }

                buffer[index] = (byte)i;
                if(i != 3)
                {
                    i=inStream.read();
                    index++;
                }
                else
                {
                    end = true;
                }
            }
            HexPrint.raw("readIntoArray", buffer, -1);
            return buffer;
        }
        catch (IOException ioe)
        {
            Log.error(className, "readIntoArray",ioe);
            return null;    
        }
    }

    public boolean isAlive()
    {
        return alive;
    }

    public void setIsAlive(boolean alive)
    {
        this.alive = alive;
    }

    public List getTokenList()
    {
        return tokenList;
    }
}
