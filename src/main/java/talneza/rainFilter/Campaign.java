/*
 * Holds one recorded campaign in three parts: a 24-line fixed-width text header, a list of
 * measures and a footer. It converts between that text and typed fields. Header lines are
 * collected with addDataHeader and decoded by performHeader. Measure lines go through addMeasure,
 * which also flags out-of-order input, and footer records the end time. analyseCorruptedLines then
 * runs a RainFilter and marks measures outside the start/end window as corrupt, and
 * LongestIncreasingSubsequence marks those off the longest time-ordered run. makeHeader and
 * toString go the other way, writing fields, measures and footer back as text.
 */
package talneza.rainFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Parse the header before any measure line, because addMeasure(String) takes the year from
 * startYear. Call footer before analyseCorruptedLines, which builds its end bound from the end
 * fields.
 */
public class Campaign implements AbstractCampaign{
    /**
     * Created anew on each analyseCorruptedLines call and given this campaign; null until then.
     */
    private RainFilter rainFilter;
    
     private String productCode = "00";
    private byte startSecond=0x00;
    private byte startMinute=0x00;
    private byte startHour=0x00;
    private byte startDay=0x00;
    private byte startMonth=0x00;
    /**
     * Kept until performHeader or setStartYear replaces it, and measures parsed from text inherit
     * whatever value is here.
     */
    private short startYear=1111;
    private short batteryVoltageStart=0x00;  // Battery voltage at the start of the campaign
    private byte gantryAngle=0x00;
    private boolean txMPH= false;
    private byte baudRate = 0x00;
    private boolean txASCII = false;
    private boolean direction = false;
    private boolean birdirectional= false;
    private boolean sendSpeedFlag = false;
    private short modeSettingTimer = 0x00;
    private short height = 0x00;
    private short offset = 0x00;
    private short speedCorrectionNear = 0x00;
    private short speedCorrectionFar = 0x00;
    private short lengthCorrectionNear = 0x00;
    private short lengthCorrectionFar = 0x00;
    private short angleOffset = 0x00;
    private boolean gantry = false;
    private boolean narrowRoad = false;
    private short minVoltage = 0x00;
    private String serial = "0000000";
    private String version = "0000";
    private String build = "0000";
    private String siteName = "";
    private short zeroServoL = 0x00;
    private short zeroServoH = 0x00;
    private Short foot = 0x00;
    private Short vLobeAperture = 0x00;
    private Short hLobeAperture = 0x00;
    private boolean isInterface = false;
    
    /* END CAMPAIGN INFORMATION */
    
    private byte typeEnd = (byte)0xFF;
    /**
     * Set by footer and returned by getBatteryVoltage; the start voltage lives in
     * batteryVoltageStart.
     */
    private short batteryVoltageEnd=0x00;
    
    /**
     * Filled by footer. No end year is stored, so analyseCorruptedLines pairs these with
     * startYear.
     */
    private byte endSecond = 0x00;
    private byte endMinute = 0x00;
    private byte endHour = 0x00;
    private byte endDay = 0x00;
    private byte endMonth = 0x00;
    
    /**
     * Applies to the footer's end day only: footer sets it from the day code, and toString uses it
     * to re-encode that day.
     */
    private boolean outgoing = false; 
    
    /**
     * Changed only through setCorrupt; within this class only isCorrupt reads it.
     */
    private boolean corrupt = false;
    /**
     * Set at the end of footer, except on its early return for an all-zero line.
     */
    private boolean ended = false;
    /**
     * Sticky: once addMeasure finds a measure out of order, it stays true.
     */
    private boolean wrongSequence = false;
    /**
     * Result of the last RainFilter.lookForRain run; false until analyseCorruptedLines is called.
     */
    private boolean rain = false;

   

    /**
     * Appends one raw header line. performHeader later needs exactly 24 of them and reads them by
     * position.
     */
    public boolean addDataHeader(String dataHeader) {
        return this.dataHeader.add(dataHeader);
    }

    /**
     * Stores the given list itself, so later addDataHeader calls and makeHeader's clear act on the
     * caller's list.
     */
    public void setDataHeader(List<String> dataHeader) {
        this.dataHeader = dataHeader;
    }
   
    /**
     * Raw header lines in file order. Index n is header line n as performHeader and makeHeader
     * number them.
     */
    private List<String> dataHeader = new ArrayList<String>(); 
    
    /**
     * Measures in arrival order. The corruption passes mark entries in place rather than removing
     * them.
     */
    private List<Measure> data = new ArrayList<Measure>();

  

    /**
     * Decodes the header lines into fields by fixed character positions. Each line must be long
     * enough for its substrings, or String.substring throws StringIndexOutOfBoundsException. The
     * bounds for each field are passed to the Util readers, and makeHeader writes the same
     * positions back.
     */
    public void performHeader(){
       // Checked first so the get calls below cannot run past the list; 23 or 25 lines fail here
       // alike.
       if (dataHeader.size() != 24)
           throw new IllegalArgumentException("Header's campaign containt " + dataHeader.size()+". 24 is needed");
       
       String headerLine = this.dataHeader.get(0);
       // Characters 0-3 are skipped; makeHeader writes a fixed 00FE there.
       this.productCode = headerLine.substring(4, 6);
       this.startSecond = Util.readBCDByte(headerLine.substring(6, 8), 0, 59);
       this.startMinute = Util.readBCDByte(headerLine.substring(8, 10), 0, 59);
       this.startHour = Util.readBCDByte(headerLine.substring(10, 12), 0, 23);
       this.startDay = Util.readBCDByte(headerLine.substring(12, 14), 1, 31);
       this.startMonth = Util.readBCDByte(headerLine.substring(14, 16), 1, 12);

       headerLine = this.dataHeader.get(1);
       this.batteryVoltageStart = Util.readHexByteUnsigned(headerLine.substring(0, 2));
       this.startYear = Util.readBCDShort(headerLine.substring(12, 16), 1970, 3000);

       headerLine = this.dataHeader.get(2);
       // Gantry angle sits at characters 10-11 with bounds 30 and 60. The flag byte right after it
       // supplies txMPH from decoded position 0.
       this.gantryAngle = Util.readHexByte(headerLine.substring(10, 12),30,60);

       this.txMPH = Util.decodeByte(Util.readHexByte(headerLine.substring(12, 14)))[0];

       headerLine = this.dataHeader.get(3);
       // Baud rate is the single character at position 1, bounds 0 and 4. It is followed by a flag
       // byte whose decoded positions 0, 3, 4 and 7 give four settings.
       this.baudRate = Util.readHexByte(headerLine.substring(1, 2), 0, 4);
       boolean[] val = Util.decodeByte(Util.readHexByte(headerLine.substring(2, 4)));
       this.txASCII = val[0];
       this.direction = val[3];
       this.birdirectional = val[4];
       this.sendSpeedFlag = val[7];
       this.modeSettingTimer = Util.readHexByteUnsigned(headerLine.substring(8, 10));

       // Lines 4 and 5 are not read

       headerLine = this.dataHeader.get(6);
       this.height = Util.readHexByteUnsigned(headerLine.substring(0, 2));
       this.offset = Util.readHexByteUnsigned(headerLine.substring(2, 4));
       this.speedCorrectionNear = Util.readHexByteUnsigned(headerLine.substring(4, 6));
       this.speedCorrectionFar = Util.readHexByteUnsigned(headerLine.substring(6, 8));
       this.lengthCorrectionNear = Util.readHexByteUnsigned(headerLine.substring(8, 10));
       this.lengthCorrectionFar = Util.readHexByteUnsigned(headerLine.substring(10, 12));
       this.angleOffset = Util.readHexByteUnsigned(headerLine.substring(12, 14));

       headerLine = this.dataHeader.get(7);
       // Gantry and narrow road come from positions 0 and 1 of the flag byte at 6-7, and minimum
       // voltage from 14-15.
       val = Util.decodeByte(Util.readHexByte(headerLine.substring(6, 8)));
       this.gantry = val[0];
       this.narrowRoad = val[1];
       this.minVoltage = Util.readHexByteUnsigned(headerLine.substring(14, 16));

       headerLine = this.dataHeader.get(8);
       this.serial = Util.getStringFromStringCodedBinary(headerLine.substring(0, 14));
       headerLine = this.dataHeader.get(9);
       this.version = Util.getStringFromStringCodedBinary(headerLine.substring(0, 8));
       this.build = Util.getStringFromStringCodedBinary(headerLine.substring(8, 16));

       StringBuffer buffer = new StringBuffer();
       for (byte i = 0; i < 4; i++) {
            headerLine = this.dataHeader.get(i + 10);
            buffer.append(Util.getStringFromStringCodedBinary(headerLine));
       }

       this.siteName = buffer.toString();
       this.siteName=this.siteName.trim();

       headerLine = this.dataHeader.get(18);
       this.zeroServoL = Util.readHexByteUnsigned(headerLine.substring(0, 2));
       this.zeroServoH = Util.readHexByteUnsigned(headerLine.substring(2, 4));
       this.foot = Util.readHexByteUnsigned(headerLine.substring(4, 6));
       this.vLobeAperture = Util.readHexByteUnsigned(headerLine.substring(6, 8));
       this.hLobeAperture = Util.readHexByteUnsigned(headerLine.substring(8, 10));

       this.isInterface = this.dataHeader.get(20).substring(0, 2).equals("01");
    }
    
    /**
     * Always stores the measure, even out of order, and returns the List.add result. The order
     * check only updates the wrongSequence flag.
     */
    public boolean addMeasure(Measure current){
        // The check starts once a measure is stored. Each measure is compared only with the one
        // added just before it.
        if (this.data.size() > 0){
            Measure last = this.data.get(this.data.size ()-1);
            
            if (!this.wrongSequence){
                // Given the guard above, this reduces to !last.isBefore(current). Any pair that
                // isBefore rejects trips the flag for good.
                wrongSequence = !(this.wrongSequence == false && last.isBefore(current)) ;
            }
        }
       return this.data.add(current);
    }

    
   

    /**
     * Stores the list by reference. The ArrayList overload below does the same and is the one
     * chosen for ArrayList arguments.
     */
    public void setMeasures(List<Measure> data) {
        this.data = data;
    }
    
   /**
    * Parses one measure line by position: speed 0-1, length 2-3, hundredths 4-5, second 6-7,
    * minute 8-9, hour 10-11, day 12-13, month 14-15. Time fields go through base-10 parsing, so a
    * non-digit throws NumberFormatException.
    */
   public boolean addMeasure(String line) {

        byte day;
        String read_date = line.substring(12, 14);
        
        boolean out=false;
        
        // Dropping a leading zero keeps days 01-09 on the decimal path: 05 becomes 5, decodes to
        // 0x5 and parses as 5. Only two-character codes can exceed 0x31, so charAt(1) below always
        // exists.
        if(read_date.charAt(0)=='0'){
            read_date = read_date.substring(1);
        }
        
        // Outgoing measures encode the day tens digit as 8, 9, A or B
        if(Short.decode("0x"+read_date)>0x31){
            int decade=0;
            
            // Example: A5 decodes to 0xA5, above 0x31, so decade 20 plus 5 gives day 25 and an
            // outgoing measure. 31 decodes to exactly 0x31 and stays plain day 31.
            switch(read_date.charAt(0)){
                case '8': decade=0;break;
                case '9' :decade=10;break;
                case 'A' : decade=20;break;
                case 'B' : decade=30;break;
            }
            
            day=(byte)(decade+Byte.parseByte(""+read_date.charAt(1)));
            out=true;
        } else {
            // Days 10 to 31 arrive here and parse as plain decimal.
            day=Byte.parseByte(read_date);
           
        }
        
        byte speed=Util.unsignedByte(line.substring(0,2));
        byte length=Util.unsignedByte(line.substring(2,4));
         
        // Parsed as a short and then narrowed, so values up to 99 fit the byte unchanged.
        byte hundredthOfSecond=(byte)Short.parseShort(line.substring(4,6));
        
        byte second= Byte.parseByte(line.substring(6,8));
        byte minute= Byte.parseByte(line.substring(8,10));
        byte hour= Byte.parseByte(line.substring(10,12));
        
        byte month=Byte.parseByte(line.substring(14,16));
        
        // The year is not in the line; it comes from the campaign, so a header must already be
        // parsed.
        short year=this.getStartYear();
         return this.addMeasure(new Measure(speed, length, out, hundredthOfSecond, second, minute, hour, day, month, year));
    }
   
   /**
    * Reads the closing line. An all-zero line with a known last measure copies the end time from
    * that measure. Any other line, including an all-zero one when last is null, is decoded by
    * position, with end type at 2-3 and end battery voltage at 4-5.
    */
   public void footer(String line,Measure last) {

        boolean condition = line.equals("0000000000000000"); // 00 0000 0000 00 00
        // Returning here skips setting ended, so isFinish stays false after this branch, and
        // outgoing keeps its earlier value.
        if (condition && last != null) {
            this.setEndMonth(last.getMonth());
            this.setEndDay(last.getDay());
            this.setEndHour(last.getHour());
            this.setEndMinute(last.getMinute());
            this.setEndSecond(last.getSecond());
            this.setTypeEnd((byte) 0x00);
            return;
        } else {
            this.setTypeEnd(Util.readHexByte(line.substring(2, 4)));
            this.setBatteryVoltage(Util.readHexByteUnsigned(line.substring(4, 6)));
            this.setEndSecond(Util.readBCDByte(line.substring(6, 8), 0, 59));
            this.setEndMinute(Util.readBCDByte(line.substring(8, 10), 0, 59));
            // The hour bound here is 24, where performHeader passes 23 for the start hour.
            this.setEndHour(Util.readBCDByte(line.substring(10, 12), 0, 24));

            String read_date = line.substring(12, 14);
            // Unlike addMeasure, the leading zero is not stripped and readHexByteUnsigned does the
            // test. The decade mapping for 8x to Bx is the same, so B0 gives day 30.
            if (Util.readHexByteUnsigned(read_date) > 0x31) {
                this.setOutgoing(true);
                int decade=0;
            
            switch(read_date.charAt(0)){
                case '8': decade=0;break;
                case '9' :decade=10;break;
                case 'A' : decade=20;break;
                case 'B' : decade=30;break;
            }
            
            this.setEndDay((byte)(decade+Byte.parseByte(""+read_date.charAt(1))));

            } else {
                this.setOutgoing(false);
                // A decimal day also clears any earlier outgoing setting for the end.
                this.setEndDay(Util.readBCDByte(read_date));
            }
            this.setEndMonth(Util.readBCDByte(line.substring(14,16)));

        }
        this.ended = true;
    }

   
   /**
    * True only after footer's decoding branch has run.
    */
   public boolean isFinish() {
        return this.ended;
    }

    public boolean isCorrupt() {
        return corrupt;
    }

    /**
     * Takes a Boolean and unboxes it, so passing null throws NullPointerException.
     */
    public void setCorrupt(Boolean corrupt) {
        this.corrupt = corrupt;
    }
    
    /**
     * Runs the rain filter first and then marks measures outside the campaign's time window as
     * corrupt, so RainFilter sees the data before the window check. The window runs from the start
     * fields at hundredth 0 to the end fields at hundredth 99, both with startYear. Without a
     * prior footer call, the end bound is built from the default zero fields.
     */
    public void analyseCorruptedLines(){
    
       if(this.data.size()>5){
           if(this.wrongSequence){
               System.out.println("ERREUR DANS LA SEQUENCE DETECTE");
           }
          
       }
       
       rainFilter = new RainFilter(this);
       
       // rain is recorded before filterMeasures runs on the same filter.
       rain=rainFilter.lookForRain();
       
       rainFilter.filterMeasures();
       
       Measure start=new Measure((byte)0,(byte)0,true,(byte)0,this.startSecond,this.startMinute,this.startHour,this.startDay,this.startMonth,this.startYear);
        Measure end=new Measure((byte)0,(byte)0,true,(byte)99,this.endSecond,this.endMinute,this.endHour,this.endDay,this.endMonth,this.startYear);
        
        // firstCorrupt is what Measure.isCorrupt reports for the built end bound. secondCorrupt
        // will hold the fallback measure's state from before the marking loop.
        boolean firstCorrupt=end.isCorrupt();
        boolean secondCorrupt=firstCorrupt;
        int number=this.data.size();
        
        System.out.println("Number of measures before corrupted lines: "+number);
        
        // An invalid end date falls back to the last non corrupt measure
        if(firstCorrupt){
             // Walks back from the last measure until a non-corrupt one is found, leaving number
             // as its index. Example: with ten measures where data[9] is corrupt and data[8]
             // sound, number is 8 and end is data[8]. If all are corrupt, number reaches 0 and end
             // is data[0]. With no data the body never runs and the built bound stays.
             do{
                if(number > 0){
                    System.out.println(number);
                    end=this.data.get(--number);
                    secondCorrupt=end.isCorrupt();
                }
            }while(number > 0 && end.isCorrupt());
            
        }
        
       // This only ever sets true, so a measure already corrupt stays corrupt.
       for(Measure measure : this.data){
            if(measure.isBefore(start) || !measure.isBefore(end))
                measure.setIsCorrupt(true);
        }
        
       // The fallback measure can fail !isBefore(end) against itself and be marked above. This
       // restores its saved state, so in the example data[8] goes back to not corrupt.
       if(firstCorrupt && this.data.size() >  number )
           this.data.get(number).setIsCorrupt(secondCorrupt);
        
    }


    /**
     * Maps the two known codes to product names; any other code, including the default 00, yields
     * ???.
     */
    public String getProductCode() {
        switch(productCode){
            case("B0"):return "TMS-SA";
            case("B1"):return "TMS-SA GPS";
            default:return "???";
        }
    }

   

    public byte getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(byte startSecond) {
        this.startSecond = startSecond;
    }

    public byte getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(byte startMinute) {
        this.startMinute = startMinute;
    }

    public byte getStartHour() {
        return startHour;
    }

    public void setStartHour(byte startHour) {
        this.startHour = startHour;
    }

    public byte getStartDay() {
        return startDay;
    }

    public void setStartDay(byte startDay) {
        this.startDay = startDay;
    }

    public byte getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(byte startMonth) {
        this.startMonth = startMonth;
    }

    public short getStartYear() {
        return startYear;
    }

    public void setStartYear(short startYear) {
        this.startYear = startYear;
    }

    public short getBattery() {
        return batteryVoltageStart;
    }

    

    public byte getGantryAngle() {
        return gantryAngle;
    }

   

    public boolean isTxMPH() {
        return txMPH;
    }

 

    public byte getBaudRate() {
        return baudRate;
    }

   

    public boolean isTxASCII() {
        return txASCII;
    }

   

    public boolean isDirection() {
        return direction;
    }

   

    public boolean isBirdirectional() {
        return birdirectional;
    }


    public boolean isSendSpeedFlag() {
        return sendSpeedFlag;
    }



    public short getModeSettingTimer() {
        return modeSettingTimer;
    }

    public short getHeight() {
        return height;
    }

    public short getOffset() {
        return offset;
    }

    public short getSpeedCorrectionNear() {
        return speedCorrectionNear;
    }

    public short getSpeedCorrectionFar() {
        return speedCorrectionFar;
    }

    public short getLengthCorrectionNear() {
        return lengthCorrectionNear;
    }

    public short getLengthCorrectionFar() {
        return lengthCorrectionFar;
    }

    public short getAngleOffset() {
        return angleOffset;
    }

    public boolean isGantry() {
        return gantry;
    }

    public boolean isNarrowRoad() {
        return narrowRoad;
    }

    public short getMinVoltage() {
        return minVoltage;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getVersion() {
        return version;
    }

    public String getBuild() {
        return build;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public short getZeroServoL() {
        return zeroServoL;
    }

    public short getZeroServoH() {
        return zeroServoH;
    }

    public short getFoot() {
        return foot;
    }

    public short getvLobeAperture() {
        return vLobeAperture;
    }

    public short gethLobeAperture() {
        return hLobeAperture;
    }

    public boolean isInterface() {
        return isInterface;
    }

    
    
    /**
     * Returns the live list with corrupt entries included; changes made through it reach this
     * campaign.
     */
    public List<Measure> getData() {
        return data;
    }
    
    /**
     * Copies the non-corrupt measures into a new list. With tagged true, measures whose isTagged
     * is true are left out as well. The printed count covers every corrupt measure whatever the
     * flag.
     */
    public ArrayList<Measure> getMeasures(boolean tagged){
        ArrayList<Measure> toRet = new ArrayList<Measure>(data.size());
        int corrupterCounter=0;
        for (Measure measure : data)
        {
            if (!measure.isCorrupt())
            {
                if(tagged){
                    if(!measure.isTagged()){
                        toRet.add(measure);
                    }
                } else {
                    toRet.add(measure);
                }
                
            }
            else
                corrupterCounter++;
                
        }
        
        System.out.println("Nbr de mesures corrupted: "+corrupterCounter);
        
        return toRet;
    }

   public List<Measure> getAllMeasures(){
       return this.data;
   }

    public List<String> getDataHeader() {
        return dataHeader;
    }

    public void setMeasures(ArrayList<Measure> data) {
       this.data = data;
    }

    public byte getTypeEnd() {
        return typeEnd;
    }

    public void setTypeEnd(byte typeEnd) {
        this.typeEnd = typeEnd;
    }

    public short getBatteryVoltage() {
        return batteryVoltageEnd;
    }

    public void setBatteryVoltage(short batteryVoltage) {
        this.batteryVoltageEnd = batteryVoltage;
    }

    public byte getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(byte endSecond) {
        this.endSecond = endSecond;
    }

    public byte getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(byte endMinute) {
        this.endMinute = endMinute;
    }

    public byte getEndHour() {
        return endHour;
    }

    public void setEndHour(byte endHour) {
        this.endHour = endHour;
    }

    public byte getEndDay() {
        return endDay;
    }

    public void setEndDay(byte endDay) {
        this.endDay = endDay;
    }

    public byte getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(byte endMonth) {
        this.endMonth = endMonth;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    /**
     * Scans the whole list on each call. The result equals data.size() minus
     * getMeasures(false).size().
     */
    public int getNumberIncorrectLine() {
        int number=0;
        for(Measure mesure : data){
            if(mesure.isCorrupt())
                number++;
        }
        return number;
    }
       
    /**
     * Binary search over the T positions l+1 to r, with l exclusive. Returns the first position
     * whose measure is after key, so a key equal to the first tail lands past it. The measures at
     * those positions must be in order under isBefore, which tailIndices keeps.
     */
    private static int GetCeilIndex(ArrayList<Measure> arr, int[] T, int l, int r, Measure key)
    {
        while (r - l > 1)
        {
            int m = l + (r - l) / 2;
            // If the key is before the middle tail, the answer is at m or to its left; otherwise
            // it is strictly to the right. l always stays a position whose tail the key is not
            // before.
            if (key.isBefore(arr.get(T[m])))
            {
                r = m;
            }
            else
            {
                l = m;
            }
        }

        return r;
    }

    /**
     * Keeps the longest run of non-corrupt measures that is ordered under isBefore, marks every
     * other measure of A corrupt in place, and returns the run's length. tailIndices[k] holds the
     * index of the smallest possible last measure of a run of length k+1, and prevIndices links
     * each measure to its predecessor for rebuilding. A measure not before the current last tail
     * extends the run, so equal times stay in it.
     */
    public static int LongestIncreasingSubsequence(List<Measure> A, int size)
    {

        ArrayList<Measure> measures = new ArrayList<Measure>();
        
        for(Measure mesure : A){
            if(!mesure.isCorrupt())
                measures.add(mesure);
        }
        
        int N = measures.size();
        // With no valid measure the run is empty, and every measure of A is corrupt already.
        if (N == 0)
            return 0;

        // Starting with tailIndices[0] at 0 and len at 1 treats the first measure as a run of
        // length one before the loop starts at i = 1.
        int[] tailIndices = new int[N];

        // Initialized with 0
        Arrays.fill(tailIndices, 0);

        int[] prevIndices = new int[N];

        // initialized with -1
        Arrays.fill(prevIndices, -1);

        int len = 1; // it will always point to empty location
        // Example with times 1, 3, 2, 4: 3 extends to len 2; 2 replaces 3 at position 1 with
        // predecessor 1; 4 extends from 2 to len 3. Walking back gives 4, 2, 1, so the measure at
        // time 3 is marked corrupt.
        for (int i = 1; i < N; i++)
        {
            if (measures.get(i).isBefore(measures.get(tailIndices[0])))
            {
                // new smallest value
                tailIndices[0] = i;
            }
            else if (!measures.get(i).isBefore(measures.get(tailIndices[len-1])))
            {
                // A[i] wants to extend largest subsequence
                prevIndices[i] = tailIndices[len-1];
                tailIndices[len++] = i;
            }
            else
            {
                // A[i] wants to be a potential condidate of
                // future subsequence
                // It will replace ceil value in tailIndices
                int pos = GetCeilIndex(measures, tailIndices, -1, len-1, measures.get(i));

                // pos is at least 1 because the key is not before tail 0, so pos-1 is a valid
                // index. The run of length pos ends at tailIndices[pos-1].
                prevIndices[i] = tailIndices[pos-1];
                tailIndices[pos] = i;
            }
        }

        // Create the longest possible subsequence
        ArrayList<Measure> sequence = new ArrayList<>();
        
        // Follows prevIndices back from the last tail until -1, collecting the run in reverse. The
        // order does not matter, since the list is only used for contains.
        for (int i = tailIndices[len-1]; i >= 0; i = prevIndices[i])
            sequence.add(measures.get(i));
        
        // Loops over A rather than the filtered copy, so corrupt measures stay corrupt and sound
        // ones outside the run get marked. contains compares with Measure.equals.
        for(int i=0;i < A.size();i++){
            if(!sequence.contains(A.get(i))){
                A.get(i).setIsCorrupt(true);
            }
        }
       
        return len;
}

    public void makeHeader() {
         this.dataHeader.clear();
        String date = "00FE" + productCode + Util.numStringDecade(startSecond)
                + Util.numStringDecade(startMinute)
                + Util.numStringDecade(startHour)
                + Util.numStringDecade(startDay)
                + Util.numStringDecade(startMonth);
        
        System.out.println(date);
        this.addDataHeader(date);
        
        String battery = Util.shortStringify(batteryVoltageStart);
        String years = String.valueOf(startYear);
        
        // Left-pads the year to four digits: 999 becomes 0999, while 1970 passes unchanged.
        for(int i=years.length();i<4;i++)
        {
            
            years="0"+years;
        }
        
        String battery_and_year = battery + "0000000000" + years;
        System.out.println(battery_and_year);
        this.addDataHeader(battery_and_year);
        String angle=Util.byteStringify(gantryAngle);
        
        String mph=Util.byteStringify(Util.createByte(new boolean[]{txMPH,false,false,false,false,false,false,false}));
        
        String gantryAngleMPH="0000000000"+angle+mph+"00";
        
         System.out.println(gantryAngleMPH);
        this.addDataHeader(gantryAngleMPH);
        
        String baudRateString=Util.byteStringify(baudRate);
        
        // Flags go in the same array positions 0, 3, 4 and 7 that performHeader reads back from
        // decodeByte.
        String txASCIIFlag=Util.byteStringify(Util.createByte(new boolean[]{txASCII,false,false,direction,birdirectional,false,false,sendSpeedFlag}));
        String bRbRtKtXs=baudRateString+txASCIIFlag;
        
        String bVst= "0000";
        String timeoutMode=Util.byteStringify(Util.unsignedByte(modeSettingTimer));
        String bVstTm="000000";
        
        String thirdLine=bRbRtKtXs+bVst+timeoutMode+bVstTm;
        System.out.println(thirdLine);
        this.addDataHeader(thirdLine);
        
        System.out.println("0000000000000000");
        this.addDataHeader("0000000000000000");
        
        System.out.println("0000000000000000");
        this.addDataHeader("0000000000000000");
        
        
        String sensorSetup=Util.shortStringify(height)+Util.shortStringify(offset)+Util.shortStringify(speedCorrectionNear)+
                Util.shortStringify(speedCorrectionFar)+Util.shortStringify(lengthCorrectionNear)+Util.shortStringify(lengthCorrectionFar)
                +Util.shortStringify(angleOffset)+"00";
        System.out.println(sensorSetup);
        this.addDataHeader(sensorSetup);
        
        String bTt=Util.byteStringify(Util.createByte(new boolean[]{gantry,narrowRoad,false,false,false,false,false,false}));
        String bPb="000000";
        String lowVoltage=Util.shortStringify(minVoltage);
        
        String gantryLine="000000"+bTt+bPb+lowVoltage;
        
        System.out.println(gantryLine);
        this.addDataHeader(gantryLine);
        
        String serialNumber=Util.getStringCodedBinaryFromString(serial);
        // The serial is followed by two zero characters; performHeader reads the serial only from
        // characters 0-13.
        serialNumber=serialNumber+"00"; // add padding
        
        System.out.println(serialNumber);
         this.addDataHeader(serialNumber);
        
        
        String versionBuild=Util.getStringCodedBinaryFromString(version)+Util.getStringCodedBinaryFromString(build);
        System.out.println(versionBuild);
        this.addDataHeader(versionBuild);
       
        for(byte line=0;line<4;line++){
            String lineBuilder="";
            for(byte column=0;column<8;column++){
               String hex=siteName.length() > line*8+column ?  Util.shortStringify((short)siteName.charAt(line*8+column)) :"00";
               lineBuilder+=hex;
            }
            
            System.out.println(lineBuilder);
            this.addDataHeader(lineBuilder);
        }
        
         for(byte line=0;line<4;line++){
            String lineBuilder="";
            for(byte column=0;column<8;column++){
              lineBuilder+="00";
            }
            
            System.out.println(lineBuilder);
            this.addDataHeader(lineBuilder);
        }
         
        
        
        String zeroServo=Util.shortStringify(zeroServoL)+Util.shortStringify(zeroServoH)+Util.shortStringify(foot)+Util.shortStringify(vLobeAperture)
                +Util.shortStringify(hLobeAperture)+"000000";
        
        System.out.println(zeroServo);
        this.addDataHeader(zeroServo);
        
         System.out.println("0000000000000000");
        this.addDataHeader("0000000000000000");
        
        String interfaceFlag=isInterface ?  "01" : "00";
        
        String interfaceLine=interfaceFlag+"00000000000000";
        System.out.println(interfaceLine);
        this.addDataHeader(interfaceLine);
        
        System.out.println("0000000000000000");
         this.addDataHeader("0000000000000000");
         
         System.out.println("0000000000000000");
         this.addDataHeader("0000000000000000");
         
         System.out.println("0000000000000000");
          this.addDataHeader("0000000000000000");
    }

    public void makeHeaderBackUp() {
          this.dataHeader.clear();
        String date = "00FE" + productCode + Util.numStringDecade(startSecond)
                + Util.numStringDecade(startMinute)
                + Util.numStringDecade(startHour)
                + Util.numStringDecade(startDay) + Util.numStringDecade(startMonth);
        
        System.out.println(date);
        this.addDataHeader(date);
        
        String battery = Util.shortStringify(batteryVoltageStart);
        String battery_and_year = battery + "0000000000" + this.startYear;
        System.out.println(battery_and_year);
        this.addDataHeader(battery_and_year);
        String angle=Util.byteStringify(gantryAngle);
        
        String mph=Util.byteStringify(Util.createByte(new boolean[]{txMPH,false,false,false,false,false,false,false}));
        
        String gantryAngleMPH="0000000000"+angle+mph+"00";
        
         System.out.println(gantryAngleMPH);
        this.addDataHeader(gantryAngleMPH);
        
        
        String bRbRtKtXs=Util.byteStringify(this.baudRate)+Util.byteStringify(Util.createByte(new boolean[]{txASCII,false,false,direction,birdirectional,false,false,sendSpeedFlag}));
        
        String bVst= "0000";
        String timeoutMode=Util.byteStringify(Util.unsignedByte(modeSettingTimer));
        String bVstTm="000000";
        
        String thirdLine=bRbRtKtXs+bVst+timeoutMode+bVstTm;
        this.addDataHeader(thirdLine);
        
        this.addDataHeader("0000000000000000");
        
        this.addDataHeader("0000000000000000");
        
        String sensorSetup=Util.shortStringify(height)+Util.shortStringify(offset)+Util.shortStringify(speedCorrectionNear)+
                Util.shortStringify(speedCorrectionFar)+Util.shortStringify(lengthCorrectionNear)+Util.shortStringify(lengthCorrectionFar)
                +Util.shortStringify(angleOffset)+"00";
        this.addDataHeader(sensorSetup);
        
        String bTt=Util.byteStringify(Util.createByte(new boolean[]{gantry,narrowRoad,false,false,false,false,false,false}));
        String bPb="000000";
        String lowVoltage=Util.shortStringify(minVoltage);
        
        String gantryLine="000000"+bTt+bPb+lowVoltage;
        
        this.addDataHeader(gantryLine);
        
        this.addDataHeader(Util.getStringCodedBinaryFromString(serial)+"00");
        
        this.addDataHeader(Util.getStringCodedBinaryFromString(version)+Util.getStringCodedBinaryFromString(build));
       
        for(byte line=0;line<4;line++){
            String lineBuilder="";
            for(byte column=0;column<8;column++){
               String hex=siteName.length() > line*8+column ?  Util.shortStringify((short)siteName.charAt(line*8+column)) :"00";
               lineBuilder+=hex;
            }
            
            this.addDataHeader(lineBuilder);
        }
        
         for(byte line=0;line<4;line++){
            String lineBuilder="";
            for(byte column=0;column<8;column++){
              lineBuilder+="00";
            }
            
            this.addDataHeader(lineBuilder);
        }
         
        
        
        String zeroServo=Util.shortStringify(zeroServoL)+Util.shortStringify(zeroServoH)+Util.shortStringify(foot)+Util.shortStringify(vLobeAperture)
                +Util.shortStringify(hLobeAperture)+"000000";
        
        this.addDataHeader(zeroServo);
        
        this.addDataHeader("0000000000000000");
        
        String interfaceFlag=isInterface ?  "01" : "00";
        
        String interfaceLine=interfaceFlag+"00000000000000";
        this.addDataHeader(interfaceLine);
        
         this.addDataHeader("0000000000000000");
         
         this.addDataHeader("0000000000000000");
         
          this.addDataHeader("0000000000000000");
    }
         
         
    /**
     * Serializes the campaign as one string with no separators. It writes the stored header when
     * there are exactly 24 lines, otherwise the makeHeader layout built without storing it. Then
     * come one record per measure and the footer record.
     */
    @Override
    public String toString(){
     
     StringBuffer buff = new StringBuffer();
     
    if(this.dataHeader.size()==24){
      
       Iterator<String> iterator=this.dataHeader.iterator();
       while(iterator.hasNext()){
           buff.append(iterator.next());
       }
       
    } else {
        String date = "00FE" + productCode + Util.numStringDecade(startSecond) 
                + Util.numStringDecade(startMinute) 
                + Util.numStringDecade(startHour) 
                + Util.numStringDecade(startDay) + Util.numStringDecade(startMonth);
        
        buff.append(date);
        String battery = Util.shortStringify(batteryVoltageStart);
        
        String years = String.valueOf(startYear);
        
        for(int i=years.length();i<4;i++)
        {
            
            years="0"+years;
        }
        
        String battery_and_year = battery + "0000000000" + years;
        buff.append(battery_and_year);
        String angle=Util.byteStringify(gantryAngle);
        
        String mph=Util.byteStringify(Util.createByte(new boolean[]{txMPH,false,false,false,false,false,false,false}));
        
        String gantryAngleMPH="0000000000"+angle+mph+"00";
        
        buff.append(gantryAngleMPH);
        
        String bRbRtKtXs=Util.byteStringify(this.baudRate)+Util.byteStringify(Util.createByte(new boolean[]{txASCII,false,false,direction,birdirectional,false,false,sendSpeedFlag}));
        
        String bVst= "0000";
        String timeoutMode=Util.byteStringify(Util.unsignedByte(modeSettingTimer));
        String bVstTm="000000";
        
        String thirdLine=bRbRtKtXs+bVst+timeoutMode+bVstTm;
        buff.append(thirdLine);
        buff.append("0000000000000000");
        
        buff.append("0000000000000000");
        
        String sensorSetup=Util.shortStringify(height)+Util.shortStringify(offset)+Util.shortStringify(speedCorrectionNear)+
                Util.shortStringify(speedCorrectionFar)+Util.shortStringify(lengthCorrectionNear)+Util.shortStringify(lengthCorrectionFar)
                +Util.shortStringify(angleOffset)+"00";
      
        buff.append(sensorSetup);
        
        String bTt=Util.byteStringify(Util.createByte(new boolean[]{gantry,narrowRoad,false,false,false,false,false,false}));
        String bPb="000000";
        String lowVoltage=Util.shortStringify(minVoltage);
        
        String gantryLine="000000"+bTt+bPb+lowVoltage;
        
        buff.append(gantryLine);
        
        buff.append(Util.getStringCodedBinaryFromString(serial)+"00");
        buff.append(Util.getStringCodedBinaryFromString(version)+Util.getStringCodedBinaryFromString(build));
        
        for(byte line=0;line<4;line++){
            
            for(byte column=0;column<8;column++){
               String hex=siteName.length() > line*8+column ?  Util.shortStringify((short)siteName.charAt(line*8+column)) :"00";
               buff.append(hex);
            }
            
        }
        
         for(byte line=0;line<4;line++){
            String lineBuilder="";
            for(byte column=0;column<8;column++){
              lineBuilder+="00";
            }
            
            buff.append(lineBuilder);
        }
        
        String zeroServo=Util.shortStringify(zeroServoL)+Util.shortStringify(zeroServoH)+Util.shortStringify(foot)+Util.shortStringify(vLobeAperture)
                +Util.shortStringify(hLobeAperture)+"000000";
        
       buff.append(zeroServo);
       buff.append("0000000000000000");
       
        String interfaceFlag=isInterface ?  "01" : "00";
        String interfaceLine=interfaceFlag+"00000000000000";
       buff.append(interfaceLine);
        
       buff.append("0000000000000000");
        
       buff.append("0000000000000000");
        
      buff.append("0000000000000000");
        
        
    }
        
        Iterator<Measure> iterator = this.data.iterator();
        while(iterator.hasNext())
        {
           
            Measure current = iterator.next();
            String speed = Util.byteStringify(Util.unsignedByte(current.getSpeed()));  
            String length = Util.byteStringify(Util.unsignedByte(current.getLength()));  
            
            String hundredthOfSecond = Util.numStringDecade(current.getHunderdthOfSecond());
            String second = Util.numStringDecade(current.getSecond());
            String minute = Util.numStringDecade(current.getMinute());
            String hour = Util.numStringDecade(current.getHour());
            String day;
            // Re-encodes outgoing days as the inverse of addMeasure: day 25 gives 25/10 = 2, so A,
            // then 5, giving A5. A day of 40 or more gets ? as the tens character.
            if(current.isOutgoing()){
                byte dayDec=current.getDay();
                String dayDecString = "";
                switch( (byte)(dayDec/10)){
                    case(0):dayDecString+='8';break;
                    case(1):dayDecString+='9';break;
                    case(2):dayDecString+='A';break;
                    case(3):dayDecString+='B';break;
                    default:dayDecString+='?';break;
                }

                day= dayDecString + dayDec % 10;
            } else {
                  day = Util.numStringDecade(current.getDay());  
            }
            String month = Util.numStringDecade(current.getMonth());  
          
            // Corrupt measures carry a trailing //Corrupt marker, so their records are no longer
            // fixed width.
            buff.append(speed + length + hundredthOfSecond + second + minute + hour + day + month + (current.isCorrupt() ? " //Corrupt" : ""));
       
        }
      
    // The footer record follows the layout footer reads: 00, end type, voltage, time, day code,
    // month.
    byte type = this.getTypeEnd();
    String typeString = Util.byteStringify(type);
    String voltage = Util.byteStringify(Util.unsignedByte(this.getBatteryVoltage()));
  
    String second = Util.numStringDecade(this.getEndSecond());
    String minute = Util.numStringDecade(this.getEndMinute());
    String hour = Util.numStringDecade(this.getEndHour());

    Byte dayDec = this.getEndDay();
    String dayDecString = "";

    // Uses the campaign outgoing flag set by footer. This switch has no default, so an end day of
    // 40 or more writes only its units digit.
    if (this.isOutgoing()) {
        switch ((byte) (dayDec / 10)) {
            case (0):
                dayDecString += '8';
                break;
            case (1):
                dayDecString += '9';
                break;
            case (2):
                dayDecString += 'A';
                break;
            case (3):
                dayDecString += 'B';
                break;
        }

        dayDecString += this.getEndDay()%10;
    } else {
        dayDecString = Util.numStringDecade(this.getEndDay());
    }


    String month = Util.numStringDecade(this.getEndMonth());

    String result = "00" + typeString + voltage + second + minute + hour + dayDecString + month;

    buff.append(result);
   
            
        return buff.toString();
    }

    /**
     * Returns a new list of every non-corrupt measure, tagged ones included.
     */
    @Override
    public List<? extends AbstractMeasure> getAbstractMeasures() {
       return this.getMeasures(false);
    }

    /**
     * Returns the value stored by analyseCorruptedLines without running the filter again; false
     * before that call.
     */
    public boolean lookForRain() {
        return rain;
    }

 
    
}
