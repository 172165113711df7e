import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStorage
{
	private RecordStore store;
	private String storeName;

	public void sortRecords(int scores[],String names[])
	{
		GameCanvas.debugMessage = "Storage.recordOrder";
		int tscore=0;
		// This sorts scores from highest to lowest and swaps the names along, so each name stays
		// with its score. j is a byte, so there can be at most 127 entries.
		for(byte j=0;j<scores.length;j++)
		{
			for(int i=j+1;i<scores.length;i++)
			{
				if(scores[j]<scores[i])
				{
					tscore=scores[j];
					scores[j]=scores[i];
					scores[i]=tscore;
					String tname = names[j];
					names[j] = names[i];
					names[i] = tname;
					tname = null;
				}
			}
		}
	}

	/**
	 * Record 1 holds options, and record 2 holds the scores as ints followed by all names
	 * joined in one UTF string. append true adds both records, while false overwrites IDs 1 and
	 * 2, which must then exist. store must already be open.
	 */
	public void writeRecords(boolean append,byte[] options,String names[],int scores[])
	{
		GameCanvas.debugMessage = "Storage.initStore";
		try
		{
			//Save the points
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			String temp="";
			for(int i=0;i<scores.length;i++)
			{
				dos.writeInt(scores[i]);
				temp+=names[i];
			}
			dos.writeUTF(temp);
			byte[] data = baos.toByteArray();
			
			if(append)
			{		    
			 store.addRecord(options, 0, options.length);

			 store.addRecord(data, 0, data.length);
			}else
			{
			 store.setRecord(1, options, 0, options.length);
			
			 store.setRecord(2, data, 0, data.length);
			}			
		}
        catch (Exception e)
		{
            // Any failure sets GameCanvas.state to STATE_ERROR.
            GameCanvas.state = GameCanvas.STATE_ERROR;
        }
	}

	// Parameter options: bytes of the first record. names: player names. scores: player scores. recordpath: name of the record store.
    public void readStore(byte[] options, String[] names, int[] scores, String recordpath)
    {
        GameCanvas.debugMessage = "Storage.readStore";
        try
        {
            // The name is kept for later calls, which reopen the store by it.
            storeName = recordpath;
			store = RecordStore.openRecordStore(recordpath, true);
			// A new store gets the given values written as records 1 and 2.
			if(store.getNumRecords()==0)
			{
				writeRecords(true,options,names,scores);
			}else
			{
				//Read the state of the position
                System.arraycopy(store.getRecord(1), 0, options, 0, options.length);
				
                //Read Points
                byte[] tempData = store.getRecord(2);
				ByteArrayInputStream bais = new ByteArrayInputStream(tempData);
				DataInputStream dis = new DataInputStream(bais);
				for(int i=0;i<scores.length;i++)
				{
					scores[i] = dis.readInt();
				}
                
                //Names are stored as one string of equally long parts
                String temp = dis.readUTF();
                for(byte j=0;j<names.length;j++)
				{
					// Each part is cut at the length of the name already in names[j], so the stored
					// names must all have that length. With length 3, part j spans 3j to 3j + 3.
					int nameLength = names[j].length();
					names[j] = temp.substring(j*nameLength,j*nameLength+nameLength);
				}
				//Close the streams
				dis.close();
                dis = null;
				bais.close();
                bais = null;
			}
            store.closeRecordStore();
        }
        catch (Exception e)
        {
		e.printStackTrace();
            GameCanvas.state = GameCanvas.STATE_ERROR;
            try
            {
                store.closeRecordStore();
            }
            catch (Exception ce)
            {
            }
        }
    }
    
    public int[] readStageInfo()
    {
	    GameCanvas.debugMessage = "Storage.readStageInf";
	try
	{
	    store = RecordStore.openRecordStore(storeName, true);
	    ByteArrayInputStream bais = null;
	    byte[] bs = store.getRecord(3);
	    // There is one int per four bytes of record 3, so 26 bytes give 6 ints.
	    int val[] = new int[bs.length / 4];
	    bais = new ByteArrayInputStream(bs);
	    DataInputStream dis = new DataInputStream(bais);
	    for(int i = 0; i < val.length; i++)
	    {
		val[i] = dis.readInt();
	    }

	    bais.close();
	    bais = null;
	    dis.close();
	    dis = null;
	    bs = null;
	    store.closeRecordStore();
	    return val;
	}
	catch(Exception e)
	{
		e.printStackTrace();
	    GameCanvas.state = GameCanvas.STATE_ERROR;
	}
	return null;
    }
	public int getRecordCount()
	{
	try
	{
	    store = RecordStore.openRecordStore(storeName, true);
	    int i = store.getNumRecords();
	    store.closeRecordStore();
	    return i;
	}
	catch(Exception e)
	{
		e.printStackTrace();
	    GameCanvas.state = GameCanvas.STATE_ERROR;
	}
	// -1 means the store could not be read.
	return -1;
	}	    
    
    public void saveStore(byte[] options,String[] names,int[] scores)
	{
		GameCanvas.debugMessage = "Storage.saveStore";
		try
		{
			store = RecordStore.openRecordStore(storeName, true);
			// Sorting reorders the caller's arrays in place before they are written.
			sortRecords(scores,names);
			writeRecords(false,options,names,scores);
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			e.printStackTrace();	
			GameCanvas.state = GameCanvas.STATE_ERROR;
		}
	}

    public void saveStageInfo(int info[])
	{
		GameCanvas.debugMessage = "Storage.saveStageInf";
		try
		{
			store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream baos;
			baos = null;

			baos = new ByteArrayOutputStream();
			DataOutputStream dos;
			dos = new DataOutputStream(baos);
            int i = 0;
			while(i < info.length)
		    {
				dos.writeInt(info[i]);
				i++;
			}
            // Record 3 holds only the ints, with no name string after them; records 1 and 2 stay.
            byte data[] = baos.toByteArray();
            if( store.getNumRecords() < 3)
            {
            store.addRecord(data, 0, data.length);
            }
            else
            {
            store.setRecord(3, data, 0, data.length);
            }
            
            baos.close();
            dos.close();
            baos = null;
            dos = null;
            data = null;
            store.closeRecordStore();
		}catch(Exception e)
			{
			e.printStackTrace();
			GameCanvas.state = GameCanvas.STATE_ERROR;
		}
	}
}
