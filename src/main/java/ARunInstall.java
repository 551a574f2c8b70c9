/*
 * Unpacks the file entries of a zip archive named on the command line into the current working
 * directory, dropping their directory paths, and then starts a batch file. main passes the name to
 * the constructor, which runs extractFiles once. That method streams each entry to disk in
 * 100000-byte chunks, copies the entry's timestamp onto the new file and prints progress
 * throughout. An IOException stops extraction with a printed message, but the batch file is still
 * started and the process still exits with status 0.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ARunInstall
{
   public static void main(String[] args)
   {
      // With no argument it prints usage and returns without exiting explicitly.
      if(args.length == 0)
      {
         System.out.println("Error in command string");
         System.out.println("Usage: java ARunInstall <zipFileName>");
         return;
      }

      new ARunInstall(args[0]);
      // Errors are caught inside extractFiles, so the exit status is 0 whether or not extraction
      // succeeded.
      Runtime.getRuntime().exit(0);
   }

   public ARunInstall(String zipfilename)
   {
     extractFiles(zipfilename);
   }

   private void extractFiles(String zipFilename)
   {
      System.out.println("Entry:" + zipFilename);
      try
      {
        Thread.currentThread();
        // Pauses about 100 ms before the archive is opened.
        Thread.sleep(100);
      }
      catch(InterruptedException ie){}

      String entryName = null;
      FileOutputStream fos = null;
      InputStream istream = null;
      ZipFile zipFile = null;
      try
      {
         // count is reset to -1 for each entry and then holds the byte count of the last read.
         int BUFFER_SIZE = 100000, count = -1;
         int extracted = 0;

         zipFile = new ZipFile(zipFilename);

         System.out.println("Extracting files from " + zipFilename + "...");

         Enumeration files = zipFile.entries();

         while(files.hasMoreElements())
         {
            count = -1;

            ZipEntry entry = (ZipEntry) files.nextElement();
            if (entry.isDirectory()) continue;   // a folder entry has no file; its files come as entries of their own

            System.out.println("Extracting: " + entry.getName());

            istream = zipFile.getInputStream(entry);

            entryName = new String(entry.getName());

            // Strip any directory part so the file is written to the current directory
            int ix = entryName.lastIndexOf("/");
            // When the name has no slash, lastIndexOf gives -1 and substring(0) keeps the whole
            // name, so "docs/a.txt" becomes "a.txt" and "a.txt" stays as it is.
            if (ix >= -1)
            {
                 entryName = entryName.substring(ix+1);
            }

            ix = entryName.lastIndexOf(File.separator);
            if (ix >= -1)
            {
                 entryName = entryName.substring(ix+1);
            }

            System.out.println("Extracting to " + entryName);
            // Because paths are flattened, two entries with the same base name write to the same
            // file, and the later one replaces the earlier.
            fos = new FileOutputStream(entryName);

            byte data[] = new byte[BUFFER_SIZE];
            int oldCount = -1, total = 0;
            while((count = istream.read(data)) > 0)
            {
               total += count;

               fos.write(data, 0, count);

               // Report progress each time another full buffer's worth has been written
               int newCount = total/BUFFER_SIZE * BUFFER_SIZE;
               if (newCount != oldCount)
               {
                 System.out.println("Extracting: " + entry.getName() + ": " + newCount);
                 oldCount = newCount;
               }
            }

            fos.close();
            istream.close();

            /* Set the last modified time of the extracted file from the zip entry */
            {
                java.util.Date docdate = new java.util.Date(entry.getTime());

                // The entry time is written onto the file, and the second printout below reads it
                // back from disk to show the value that was actually stored.
                new File(entryName).setLastModified(entry.getTime());

                System.out.println("Last modified time:"+entry.getTime()+" of "
                                       +entry.getName());

                java.text.DateFormat dateInstance = java.text.DateFormat.getDateInstance();
                java.text.DateFormat timeInstance = java.text.DateFormat.getTimeInstance();

                System.out.println("1. Last modified Date/time:"
                      +dateInstance.format(docdate)+"/"+timeInstance.format(docdate)
                                          +" of "+entry.getName());

                System.out.println("2. Last modified Date/time:"+
                    dateInstance.format(new java.util.Date(new File(entryName).lastModified()))+"/"+
                         timeInstance.format(new java.util.Date(new File(entryName).lastModified()))
                                        +" of "+entry.getName());
            }

            System.out.println("Extracting: " + entry.getName() + ": complete, " + total + " bytes");
            extracted++;

            // fos is set back to null only after a file has been fully written. If an exception
            // happens partway through, fos stays set and the finally block deletes the partly
            // written file.
            fos = null;
            istream = null;
         }

         System.out.println("No. of files extracted : "+extracted);
      }
      catch(IOException e)
      {
         System.out.println("IOException:"+e.toString());
      }
      finally
      {
         if (istream != null) try { istream.close(); } catch(IOException e) {}
         if (fos != null)
         {
            try { fos.close(); } catch(IOException e) {}
            new File(entryName).delete();
         }
         if (zipFile != null) try { zipFile.close(); } catch(IOException e) {}
      }

      try
      {
        // The batch file is started from the current directory even when extraction failed, and
        // the program does not wait for it to finish.
        Runtime.getRuntime().exec("ebrsclwj.bat");
      }
      catch(IOException e)
      {
         System.out.println("Version Check: IOException:"+e.toString());
      }

      System.out.println("Exit:" + zipFilename);
   }
}
