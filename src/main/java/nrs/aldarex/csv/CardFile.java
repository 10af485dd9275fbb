/*
 * Saves and loads a card database as a zip file with three entries: an ASCII "Header", an optional
 * "Digest" and the "Card Data" XML, which is encrypted and zipped a second time when a password is
 * given. save writes the header, then the XML, through a chain of writers ending in the outer zip.
 * load reads the header first, because it decides whether a password is asked for and checked. It
 * then reads the card data and cuts the XML into its DBDef, Cards and ColWidths sections by
 * searching for their tags. Each section is handed to Database, CardSet or the card style on the
 * shared AldaRex object.
 */
package nrs.aldarex.csv;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import nrs.crypto.CryptStream;
import app.aldarex.CardException;
import app.aldarex.CardSet;
import app.aldarex.Database;
import app.aldarex.AldaRex;
import nrs.aldarex.counters.MessageDialog;
import nrs.aldarex.counters.PasswordDialog;
import xml.XmlElement;

public class CardFile {
  private AldaRex aldarex;

  /**
   * Names of the zip entries; save and load must use the same strings, because load finds entries
   * only by exact name.
   */
  private static final String cardDataEntry = "Card Data";
  private static final String digestEntry = "Digest";
  private static final String headerEntry = "Header";

  /**
   * Each header line is one of these prefixes followed by its value; load tests lines with
   * startsWith, so the trailing space is part of the match.
   */
  private static final String encryptedPrefix = "Encrypted: ";
  private static final String versionPrefix = "Version: ";
  private static final String createdPrefix = "Created: ";
  private static final String modifiedPrefix = "Modified: ";

  /**
   * Charset names: the header is written and read as ASCII, and the card data XML as UTF-8.
   */
  private static final String asciiCharset = "ASCII";
  private static final String utf8Charset = "UTF8";

  /**
   * Literal tags that load and readCards search for with indexOf; they match only this exact case
   * and spelling, with no attributes or whitespace inside the tag.
   */
  private static final String cardOpenTag = "<Card>";
  private static final String cardCloseTag = "</Card>";
  private static final String cardsOpenTag = "<Cards>";
  private static final String cardsCloseTag = "</Cards>";
  private static final String colWidthsOpenTag = "<ColWidths>";
  private static final String colWidthsCloseTag = "</ColWidths>";
  private static final String dbDefOpenTag = "<DBDef>";
  private static final String dbDefCloseTag = "</DBDef>";
  private static final String infoOpenTag = "<info>";
  private static final String infoCloseTag = "</info>";
  private static final String aldarexOpenTag = "<AldaRex>";
  private static final String aldarexCloseTag = "</AldaRex>";

	public CardFile(AldaRex aldarex) {
		this.aldarex = aldarex;
	}

  /**
   * Looks up an entry by name; when it is missing it shows the invalid-file dialog and returns
   * null instead of throwing.
   */
  private byte[] readEntry(ZipFile zip, String entryName) throws IOException {
    ZipEntry zipEntry = zip.getEntry(entryName);
    if (zipEntry == null) {
      MessageDialog.showMessage(aldarex, aldarex.getMessage("error"), MessageDialog.TYPE_OK, aldarex.getMessage("invalid.file"));
      return null;
    }
    return readStream(zip.getInputStream(zipEntry));
  }

  /**
   * Copies the stream in 4096-byte chunks until read returns -1, then closes it; available() only
   * sizes the buffer at the start.
   */
  private byte[] readStream(InputStream inputStream) throws IOException {
    BufferedInputStream in = new BufferedInputStream(inputStream);
    ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
    byte[ ] buf = new byte[4096];
    int readBytes;
    while ((readBytes = in.read(buf)) > -1) out.write(buf, 0, readBytes);
    out.flush();
    out.close();
    in.close();
    return out.toByteArray();
  }

  /**
   * Opens the entry, writes all bytes and closes it, so the next putNextEntry starts a new entry.
   */
  private void writeEntry(ZipOutputStream out, String entryName, byte[ ] bytes) throws IOException {
    out.putNextEntry(new ZipEntry(entryName));
    writeBytes(out, bytes);
    out.closeEntry();
  }

  private void writeBytes(OutputStream out, byte[ ] bytes) throws IOException {
    out.write(bytes, 0, bytes.length);
  }

	/*
	<AldaRex>
		<DBDef>
		</DBDef>
		<Cards>
			<Card>
			</Card>
		</Cards>
		<ColWidths>
		</ColWidths>
	</AldaRex>
	 */
  public void save(File file, String password) throws Exception {
    // Layout: the Header is always ASCII text. With a password, a Digest is written and then Card
    // Data, which is the XML zipped a second time inside the CryptStream. Without one, Card Data
    // is plain UTF-8 XML.
    // The cipher is made before the file is opened, so a password it refuses leaves the file as it
    // was.
    CryptStream cs = password.length() > 0 ? new CryptStream(password, true) : null;
    // Opening the FileOutputStream truncates any existing file, so a failure after this point
    // leaves a partial file.
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
    Writer writer = null;
    ZipOutputStream innerZip = null;
    // Write header
    StringBuffer buf = new StringBuffer(versionPrefix);
    buf.append(AldaRex.VERSION);
    buf.append("\n");
    buf.append(encryptedPrefix);
    if (password.length() > 0) buf.append("true");
    else buf.append("false");
    buf.append("\n");
    buf.append(createdPrefix);
    buf.append(aldarex.getCreated());
    buf.append("\n");
    buf.append(modifiedPrefix);
    buf.append(aldarex.getModified());
    writeEntry(out, headerEntry, buf.toString().getBytes(asciiCharset));
    writer = null;
    //DEBUG
    aldarex.log("Written header", 7);
    if (password.length() > 0) {
      //DEBUG
      aldarex.log("Encrypting", 3);
      // The cipher writes its output into the outer zip, so bytes passed through cs end up inside
      // whatever outer entry is open at the time.
      cs.setOutput(out);
      // Write digest
      writeEntry(out, digestEntry, cs.getKeyDigest());
      //DEBUG
      aldarex.log("Written digest", 5);
      // Write card data
      out.putNextEntry(new ZipEntry(cardDataEntry));
      // Now its nested inside an encrypted zipped stream
      innerZip = new ZipOutputStream(cs);
      // load reads only the first entry of this inner zip, so its name is never checked.
      innerZip.putNextEntry(new ZipEntry("encrypted"));
      writer = new BufferedWriter(new OutputStreamWriter(innerZip, utf8Charset));
    } else {
      out.putNextEntry(new ZipEntry(cardDataEntry));
      writer = new BufferedWriter(new OutputStreamWriter(out, utf8Charset));
    }

    // Sections are written in the order DBDef, Cards, ColWidths. load searches each one only in
    // the text after the previous one, so this order must be kept.
    writer.write(aldarexOpenTag);

    // Write DB definition
    writer.write(Database.getInstance().save().toString());
    //DEBUG
    aldarex.log("Written DBDef", 7);

    // Write Cards, the comments first
    writer.write(aldarex.getCardSet().toXml().toString());
    //DEBUG
    aldarex.log("Written Cards", 7);

    // Write CardStyle
    writer.write(aldarex.getCardStyle().toString());
    //DEBUG
    aldarex.log("Written ColWidths", 7);

    writer.write(aldarexCloseTag);
    // Closing the writer flushes the buffered text and finishes the inner zip, if there is one,
    // before the outer zip is closed. Reversing these two closes would cut off the card data.
    writer.close();
    out.close();
    //DEBUG
    aldarex.log("Written file", 3);
  }

  public void load(File file) throws Exception {
    // The Header entry is optional: without it, encrypted and preV4 stay false and the card data
    // is read as plain UTF-8.
    ZipFile cardFile = new ZipFile(file);
    boolean encrypted = false;
    boolean preV4 = false;
    BufferedReader reader = null;
    CryptStream cs = null;
    ZipEntry entry = cardFile.getEntry(headerEntry);
    if (entry != null) {
      //DEBUG
      aldarex.log("Reading header", 5);
      reader = new BufferedReader(new InputStreamReader(cardFile.getInputStream(entry), asciiCharset));
      String line;
      while ((line = reader.readLine()) != null) {
        //DEBUG
        aldarex.log(line, 9);
        if (line.startsWith(versionPrefix)) {
          // A version value beginning with "3" selects the older layout: no digest check, and the
          // card data text is decoded with the platform default charset rather than UTF-8.
          if (line.substring(versionPrefix.length()).startsWith("3")) {
            preV4 = true;
          }
        } else if (line.startsWith(encryptedPrefix)) {
          // Boolean.valueOf gives true only for "true" in any case, so any other value is treated
          // as unencrypted.
          encrypted = Boolean.valueOf(line.substring(encryptedPrefix.length()));
          if (encrypted) {
            //DEBUG
            aldarex.log("File is encrypted", 7);
            // The dialog is expected to store the entered password on aldarex, where it is checked
            // after the header loop.
            PasswordDialog passwordDialog = new PasswordDialog(aldarex, "", false);
            passwordDialog.pack();
            aldarex.centerWindow(aldarex, passwordDialog);
            passwordDialog.show();
          } else {
            // An unencrypted file clears any password left over from an earlier file.
            aldarex.setPassword("");
          }
        } else if (line.startsWith(createdPrefix)) {
          try {
            aldarex.setCreated(Long.parseLong(line.substring(createdPrefix.length())));
          } catch (Exception e) {
          }
        } else if (line.startsWith(modifiedPrefix)) {
          try {
            aldarex.setModified(Long.parseLong(line.substring(modifiedPrefix.length())));
          } catch (Exception e) {
          }
        }
      }
      reader.close();
      reader = null;
      if (encrypted) {
        // Runs after the whole header is read, so the password dialog has been shown before this
        // check.
        if (aldarex.getPassword().length() == 0) {
          MessageDialog.showMessage(aldarex, aldarex.getMessage("no.password"), MessageDialog.TYPE_OK, aldarex.getMessage("missing.password"));
          throw new CardException("No password");
        }
        cs = new CryptStream(aldarex.getPassword());
        if (!preV4) {
          // The stored digest and one computed from the entered password are both decoded as UTF-8
          // and compared as strings; a mismatch stops the load before any data is read.
          String digest = new String(readEntry(cardFile, digestEntry), utf8Charset);
          if (!new String(cs.getKeyDigest(), utf8Charset).equals(digest)) {
            MessageDialog.showMessage(aldarex, aldarex.getMessage("error"), MessageDialog.TYPE_OK, aldarex.getMessage("incorrect.password"));
            throw new CardException("Incorrect password");
          }
        }
      }
      reader = null;
    } // End header reading
    //DEBUG
    aldarex.log("Read header", 5);
    //DEBUG
    aldarex.log("Reading db definition", 5);

    byte[ ] importBytes = readEntry(cardFile, cardDataEntry);
    // The whole card data entry is now in memory, so the zip file can be closed before decrypting
    // and parsing.
    cardFile.close();
    //DEBUG
    aldarex.log("Read zip bytes", 7);
    String xmlString = null;
    if (encrypted) {
      //DEBUG
      aldarex.log("Decrypting data", 7);
      // cs.transform returns the decrypted bytes. Older files hold the XML text directly. Newer
      // ones hold a zip whose first entry is the UTF-8 XML.
      byte[ ] decrypted = cs.transform(importBytes);
      cs = null;
      importBytes = null;
      if (preV4) {
        xmlString = new String(decrypted);
      } else {
        ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
        ZipInputStream zis = new ZipInputStream(bais);
        zis.getNextEntry();
        byte[ ] xmlBytes = readStream(zis);
        zis.close();
        xmlString = new String(xmlBytes, utf8Charset);
        decrypted = null;
        bais = null;
        zis = null;
      }
      //DEBUG
      aldarex.log("Decrypted data", 5);
      //DEBUG
      aldarex.log(xmlString, 9);
    } else {
      if (preV4) {
        xmlString = new String(importBytes);
      } else {
        xmlString = new String(importBytes, utf8Charset);
      }
    }

    importBytes = null;
    System.gc();
    //DEBUG
    aldarex.log("Imported bytes", 5);

    // Parse XML
    XmlElement xml = new XmlElement();
    // Example: if "<DBDef>" is found at 9 and "</DBDef>" at 40, end becomes 48, so the slice keeps
    // both tags. The search for the remaining sections then starts after index 48.
    int start = xmlString.indexOf(dbDefOpenTag);
    int end = xmlString.indexOf(dbDefCloseTag);
    if (start == -1 || end == -1) {
      String[] message = {aldarex.getMessage("error.open"), aldarex.getMessage("no.dbdef")};
      MessageDialog.showMessage(aldarex, aldarex.getMessage("error"), MessageDialog.TYPE_OK, message);
      throw new CardException("No database definition");
    }
    end += dbDefCloseTag.length();
    String xmlDBDef = xmlString.substring(start, end);
    // Cutting the consumed text away means a "<Cards>" that appears inside the DBDef text cannot
    // be mistaken for the Cards section.
    xmlString = xmlString.substring(end);
    xml.parseString(xmlDBDef);
    Database.getInstance().load(xml);
    //DEBUG
    aldarex.log("Read DBDef", 7);

    start = xmlString.indexOf(cardsOpenTag);
    end = xmlString.indexOf(cardsCloseTag);
    if (start == -1 || end == -1) {
      String[] message = {aldarex.getMessage("error.open"), aldarex.getMessage("no.cards")};
      MessageDialog.showMessage(aldarex, aldarex.getMessage("error"), MessageDialog.TYPE_OK, message);
      throw new CardException("No cards");
    }
    end += cardsCloseTag.length();
    String xmlCards = xmlString.substring(start, end);
    xmlString = xmlString.substring(end);
    readCards(xmlCards);
    //DEBUG
    aldarex.log("Read Cards", 7);

    // ColWidths is optional; when its opening tag is missing, the card style is left as it was.
    start = xmlString.indexOf(colWidthsOpenTag);
    if (start > -1) {
      end = xmlString.indexOf(colWidthsCloseTag) + colWidthsCloseTag.length();
      String colWidthsXml = xmlString.substring(start, end);
      XmlElement colWidthsElement = new XmlElement();
      colWidthsElement.parseString(colWidthsXml);
      aldarex.setCardStyle(colWidthsElement);
    }
    //DEBUG
    aldarex.log("Read ColWidths", 7);
    //DEBUG
    aldarex.log("Parsed XML", 5);
  }

  /**
   * Parses an optional info element and then each Card element in turn, adding every card to the
   * existing card set; refresh runs once, after all cards are added.
   */
  private void readCards(String xmlString) throws Exception {
    int cardCloseTagLen = cardCloseTag.length();
    CardSet cards = aldarex.getCardSet();
    String rest = xmlString;
    // The indices are taken from xmlString while rest still equals it, so they are valid for both
    // strings.
    int start = xmlString.indexOf(infoOpenTag);
    int end = xmlString.indexOf(infoCloseTag);
    if (start > -1) {
      XmlElement infoXml = new XmlElement();
      infoXml.parseString(rest.substring(start, infoCloseTag.length() + end));
      rest = rest.substring(end + infoCloseTag.length());
      cards.setInfo(infoXml.getText());
    }

    // Each pass cuts from the next "<Card>" to the first "</Card>" after the text already
    // consumed. rest then shrinks past that card, so the loop ends when no opening tag is left.
    while ((start = rest.indexOf(cardOpenTag)) != -1) {
      end = rest.indexOf(cardCloseTag) + cardCloseTagLen;
      String xmlCard = rest.substring(start, end);
      rest = rest.substring(end);
      XmlElement xml = new XmlElement();
      xml.parseString(xmlCard);
      cards.addCardFromXml(xml);
    }
    cards.refresh();
  }
}
