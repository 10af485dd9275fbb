package nrs.aldarex.csv;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Hashtable;

import app.aldarex.CardRecord;
import app.aldarex.CardSet;
import app.aldarex.Database;
import app.aldarex.FieldDef;
import app.aldarex.AldaRex;
import nrs.aldarex.counters.MessageDialog;
import calc.postfix.CsvListener;
import calc.postfix.CsvReader;

/**
 * The handler for reading and writing of CSV files, and for defining fields
 * in the database from the CSV header record.
 * <p>
 * Fields are defined by the incoming header record only when the database is
 * totally empty.  Otherwise the existing field definitions are used.
 */
public class CsvHandler implements CsvListener   {

    private AldaRex            aldarex = null;
    private CardSet           cardSet = null;
    private Database          database = Database.getInstance();
    private CsvReader         csvReader = null;

    /**
     * These fields keep the parse state across onValue callbacks: the values of the row being
     * built, the next field position, and the line of the previous value.
     */
    private Hashtable         rowValues = null;
    private int               columnIndex = 0;
    private int               fieldCount = 0;
    /**
     * -1 means no value has arrived yet, so the too-many-fields check cannot match on the very
     * first value.
     */
    private int               lastLine = -1;

    /**
     * Creates a new instance of the {@code CsvHandler}.
     */
    public CsvHandler( AldaRex parent ){
        aldarex = parent;
        cardSet = aldarex.getCardSet();
    }

    /**
     * Defines new fields from the given string which is assumed to be the
     * field names from the header record from a CSV file.
     * <p>
     * @param   fieldNames  CSV strings of the field names.
     * @param   fieldSeparator The field separator.
     * @param   textSeparator The text delimiter around quoted names.
     */
    private void defineFields( String fieldNames, String fieldSeparator, String textSeparator )
        throws IOException {

        // The header is split as the data rows are: quoted names lose their quotes and keep any
        // separator inside them, unquoted names keep their spaces.
        CsvReader   header = new CsvReader( new BufferedReader( new StringReader( fieldNames ))
                                          , fieldSeparator, textSeparator, new CsvListener(){

            public void onValue( String fieldName, int line ){
                AldaRex.log( "Defining new field " + fieldName, 5 );
                // Every field from a header is created with type 0, whatever the data columns hold.
                FieldDef   field = new FieldDef( FieldDef.TYPE_STRING, fieldName );
                database.addField( field );
            }

            public void onEnd(){}
        });
        header.setKeepSpaces( true );
        header.parse();

        // This is the count after adding, so it includes any fields that were already defined.
        fieldCount = database.getFieldCount();
        AldaRex.log( "Defined " + fieldCount + " fields", 5 );
    }

    /**
     * Define the database fields if appropriate, then imports data from a
     * comma-delimited text file with the given field separator string.
     * If {@code hasHeaderRecord} is {@code true} then the files
     * first record is used to define the database's fields only if none are
     * already defined, otherwise the header record is ignored.  The fields are
     * added in the same order as the field names occur in the file header, from
     * left to right.
     * <p>
     * Each subsequent record from the file is then added as a new record to the
     * database.  The {@code CsvListener.onValue} method is used.
     * <p>
     * @param   f The file containing the data.
     * @param   csvFieldSep For reading it can contain multiple separators.
     * @param   csvTextDelim The text delimiter around quoted values.
     * @param   charSet The character encoding to be used for reading the CSV file.
     * @param   hasHeaderRecord {@code true} if the files has a header record.
     */
    public void importCsv( File f
                         , String csvFieldSep
                         , String csvTextDelim
                         , String charSet
                         , boolean hasHeaderRecord ){

        BufferedReader      r = null;

        try {
            r = new BufferedReader(
                      new InputStreamReader( new FileInputStream( f )
                                             , charSet ));
            // The header line is read before CsvReader starts, so the reader sees only data
            // records. It is always consumed, even when fields already exist and it is not used.
            if ( hasHeaderRecord ){
                AldaRex.log( "Reading header row", 5 );
                String   hdrRecord = r.readLine();
                if ( hdrRecord == null ){
                    MessageDialog.showMessage( aldarex
                        , aldarex.getMessage( "error" )
                        , MessageDialog.TYPE_OK
                        , aldarex.getMessage( "eof" ));
                    return;
                }

                if ( database.getFieldCount() == 0 ){
                    AldaRex.log( "Automatically defining fields", 5 );
                    defineFields( hdrRecord, csvFieldSep, csvTextDelim );
                }

            } else if ( database.getFieldCount() == 0 ){
                MessageDialog.showMessage( aldarex
                        , aldarex.getMessage( "no.fields.def" )
                        , MessageDialog.TYPE_OK
                        , aldarex.getMessage( "no.fields.def.msg" ));
                return;
            }

            AldaRex.log( "Reading data", 5 );
            csvReader = new CsvReader( r, csvFieldSep, csvTextDelim, this );
            // Spaces are part of unquoted values too ("New York")
            csvReader.setKeepSpaces( true );
            csvReader.parse();
            if ( !csvReader.isSuccessful() ){
                MessageDialog.showMessage( aldarex
                        , aldarex.getMessage( "error" )
                        , MessageDialog.TYPE_OK
                        , aldarex.getMessage( "csv.read.failed" ));
            }

        } catch ( Exception ex ){
            String      args[] = { aldarex.getMessage( "invalid.file" )
                                 , ex.getMessage() };
            MessageDialog.showMessage( aldarex
                      , aldarex.getMessage( "error" )
                      , MessageDialog.TYPE_OK
                      , args );
        } finally {
            try {
                if ( r != null ){
                    r.close();
                }
            } catch ( Exception ex ){}
            // A close failure is ignored, so the outcome reported to the user comes only from the
            // read itself.
            r = null;
        }
    }

    /**
     * Exports data to a comma-delimited text file, optionally preceded by a
     * header record with the field definitions.
     * <p>
     * @param   f The file into which the CSV output is written.
     * @param   csvFieldSep The field separator.
     * @param   csvTextDelim The text delimiter written around text values.
     * @param   charSet The character encoding to be used for writing the CSV file.
     * @param   replaceImages Passed on to the card set's CSV output.
     * @param   writeHeader If {@code true} writes a header record.
     */
    public void exportCsv( File f
                         , String csvFieldSep
                         , String csvTextDelim
                         , String charSet
                         , boolean replaceImages
                         , boolean writeHeader ){
        try {
            // Errors while writing are not reported by PrintWriter, so only opening the file can
            // raise the IOException caught below. If that happens the success message is skipped.
            PrintWriter   w =
                new PrintWriter( new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f), charSet )));

            if ( writeHeader ){

                w.println( Database.getInstance().joinFieldNames( csvFieldSep ));
                AldaRex.log( "Written db definition", 5 );

            }

            // println adds the platform line separator after the last record.
            w.println(  aldarex.getCardSet().exportText(
                                 csvFieldSep, csvTextDelim, replaceImages ));
            AldaRex.log( "Written data", 5 );

            w.close();

        } catch ( IOException ioEx ){
            MessageDialog.showMessage( aldarex
                   , aldarex.getMessage( "error" )
                   , MessageDialog.TYPE_OK
                   , ioEx.getMessage() );
            return;
        }

        MessageFormat   mf = new MessageFormat(
                                 aldarex.getMessage( "exported.to" ));
        String          fileArray[] = { f.getName() };

        MessageDialog.showMessage( aldarex
            , aldarex.getMessage( "exported" )
            , MessageDialog.TYPE_OK
            , mf.format( fileArray ));
    }

    /**
     * CSV data handler. Each value is added to a row (Hashtable of values).
     * When a row (record) is complete, it is added to the CardSet.
     * <p>
     * @param   val The parsed value.
     * @param   line The line number of the value.  This is used
     *              to check for Strings beyond the last field on the line.
     */
    public void onValue( String val, int line ){

        // The row table is sized to the field count. It is created lazily for the first value and
        // then renewed after each completed row.
        if ( rowValues == null ){
            rowValues = new Hashtable( database.getFieldCount());
        }

        // A value on a later line than the previous one, unless it is a quoted value that brought
        // its line breaks along, starts a new line: the row of a shorter line ends there, its
        // missing fields left empty, so the next line's values do not shift into it.
        if ( columnIndex > 0 && line != lastLine && val.indexOf( '\n' ) < 0 ){
            cardSet.appendCard( new CardRecord( rowValues ));
            rowValues = new Hashtable( database.getFieldCount());
            columnIndex = 0;
        }

        // If a value keeps the same line as the previous one right after a row was completed, the
        // line has more values than there are fields. The first value beyond the fields is
        // reported by its one-based position on the line.
        if (  lastLine == line && columnIndex == 0 ){
            MessageFormat   mf = new MessageFormat(
                                     aldarex.getMessage( "csv.too.many.fields" ));
            Integer         fieldNum[] = { new Integer( database.getFieldCount() +1 )};
            MessageDialog.showMessage( aldarex
                 , aldarex.getMessage( "csv.read.failed" )
                 , MessageDialog.TYPE_OK
                 , mf.format( fieldNum ));
            csvReader.stop();
            return;
        }

        // The field is chosen by the running column count, not by the line number, so a line's
        // values fill the fields in order.
        FieldDef        field = database.getField( columnIndex++ );
        try {
            Object value = FieldDef.parseValue( field.getType(), val );
            // A null parse result stores nothing, so that field is simply missing from the
            // record's table.
            if ( value != null ){
                rowValues.put( field.getName(), value );
            }
        } catch ( ParseException ex ){
            AldaRex.log( "Error parsing CSV file: " + ex.getMessage()
                      , 0 );
            csvReader.stop();
            // The refused line adds no card, not even of the values before it
            columnIndex = 0;
            String   args[] = { aldarex.getMessage( "csv.parse.error" )
                                        , ex.getMessage() };
            MessageDialog.showMessage( aldarex
                                     , aldarex.getMessage( "error" )
                                     , MessageDialog.TYPE_OK
                                     , args );
        }

        // A row is appended once every field has a value, or when the next line starts. The row
        // of a shorter last line is added by onEnd.
        if ( columnIndex == database.getFieldCount() ){
            // Add the completed row
            CardRecord   card = new CardRecord( rowValues );
            cardSet.appendCard( card );
            rowValues = new Hashtable( database.getFieldCount());
            columnIndex = 0;
        }
        lastLine = line;
    }

    /**
     * Adds the row of a last line shorter than the fields, then refreshes the card set's table.
     */
    public void onEnd(  ){
        if ( columnIndex > 0 ){
            cardSet.appendCard( new CardRecord( rowValues ));
        }
        cardSet.refresh();
    }

}
