/*
 * Parses ISF text, a run of 16-character lines, into campaigns of measures, or regroups a list of
 * measures into one campaign per year, and writes the campaigns back as ISF text. Both
 * constructors call initialize and then register each campaign through addCampaign, so every
 * campaign sits both in data and in the per-site-name map. Parsing finds each 00FE line, reads 24
 * header lines, then reads measure lines up to a 00FF, 00FD or 00FE marker and closes the campaign
 * with a footer.
 */
package talneza.rainFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ISF {
	/**
	 * Campaigns in the order they were added; getMeasures, lookForRain and toString all walk this
	 * list.
	 */
	private List<Campaign> data;
	private String siteName;
	private String serialNumber; 
	private boolean isOutgoing;
	private int isM;
	private boolean isKMH;
	private boolean isDateNormal;
	private boolean isBidirectional;
	private String sep;
	private int CSVtype;
	/**
	 * The same campaigns as data, grouped by site name; only addCampaign fills it.
	 */
	private Map<String, List<Campaign>> campaigns;
	/**
	 * Lines inside a campaign that fail checkMeasureCharStructure; they are counted here and never
	 * stored.
	 */
	private int nbOfInCorrectLine;
	
	public List<Campaign> getCampaigns()
	{
		return data;
	}
	
	/**
	 * Constructor by a string in the isf format.
	 * @param isf
	 */
	public ISF(String isf){
		
		System.out.println("Entering ISF constructor");

		// Must run before parsing, because addCampaign writes into the collections it creates.
		initialize();

	    List<String> lines = new ArrayList<String>();

		System.out.print("isfData.length % 16 = ");
		System.out.println(String.valueOf(isf.length()));
		
		// split the data into lines of 16 characters
		for(int i = 0; i + 16 <= isf.length(); i=i+15, i++) {
				// i=i+15 plus i++ advance 16 per pass, so chunk k is characters 16k to 16k+15; a
				// trailing part under 16 characters, such as a final line break, is no line and is
				// left out.
				lines.add(isf.substring(i,i+16));
		}
		
		ISFFromISFLines(lines);
	}
	
	/**
	 * Outside a campaign, lines shorter than 16 characters or not starting with 00FE are skipped
	 * one at a time. An exception inside a campaign, such as the list ending within its 24 header
	 * lines, drops that campaign if its header had not finished, and scanning resumes from the
	 * current index.
	 */
	public void ISFFromISFLines(List<String> lines) {
		System.out.println("Entering ISF ISFFromISFLines");
		
		try{
		 	int nbrLine = 0;
			String line;
			while(nbrLine<lines.size())
			{
				System.out.println("First while: nbrLine= " + nbrLine);
				line = lines.get(nbrLine);
				System.out.println("First while: line= " + line);
				//skip all the lines that are not a campaign (ie 00FE)
				if(line.length()<16)
				{
					++nbrLine;
					continue;
				}
				try
				{
					if(!line.substring(0, 4).equals("00FE"))
					{
						++nbrLine;
						continue;
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					continue;
				}
				Campaign cmp = new Campaign();

				try
				{
					// The header is 24 lines counting the 00FE line itself; after this loop, line
					// holds the first line after the header and nbrLine holds its index.
					for(int j=0;j<24;++j)
					{
						cmp.addDataHeader(line);
						++nbrLine;
						line = lines.get(nbrLine);
					}
					cmp.performHeader();               
					
					addCampaign(cmp);
					Measure lastMeasureTaken = null;
					while(nbrLine<lines.size())
					{
						line = lines.get(nbrLine++);
						if(line.length()<16)
							continue;
						String debutSousStr = line.substring(0, 4);
						// nbrLine has already moved past the marker here, which is why a following
						// 00FE is stepped back below.
						if(debutSousStr.equals("00FF") || debutSousStr.equals("00FD") || debutSousStr.equals("00FE"))
							break;
						if (checkMeasureCharStructure(line))
						{
							String dayString = line.substring(12,14);
							boolean outgoing=false;
							if(dayString.charAt(0)=='0')
								dayString = dayString.substring(1);
						
							byte day;
							if(Short.decode("0x" + dayString)>49)
							{
									outgoing = true;
									short dayUnsigned = 0;
									switch(dayString.charAt(0))
									{
										case 'A':
											dayUnsigned += 20;
											break;
										case '9':
											dayUnsigned += 10;
											break;
										case 'B':
											dayUnsigned += 30;
											break;
									}
									dayUnsigned += Byte.parseByte(""+dayString.charAt(1));
									day = (byte)dayUnsigned;
							}
							else day = Byte.parseByte(dayString);
							// Characters 0-3 are two hex bytes, speed then length; the remaining
							// pairs are decimal hundredths, seconds, minutes, hours and, at 14-15,
							// the month.
							byte speed = Util.unsignedByte(line.substring(0, 2));
							byte length =Util.unsignedByte(line.substring(2, 4));
							byte hundredthOfSecond = (byte)Short.parseShort(line.substring(4,6));
							byte second = Byte.parseByte(line.substring(6,8));
							byte minutes = Byte.parseByte(line.substring(8,10));
							byte hours = Byte.parseByte(line.substring(10,12));
							byte month = Byte.parseByte(line.substring(14,16));
							// The year is not in the line; it comes from the campaign header, so
							// performHeader must already have run.
							short year = cmp.getStartYear();
	
							Measure me = new Measure(speed, length, outgoing, hundredthOfSecond, second, minutes,
									hours, day, month, year);
							if(!me.isCorrupt())
								lastMeasureTaken = me; //in case of a measure is corrupted we take the last regular measure as a last measure of the day
							cmp.addMeasure(me);
						}
						else
						{
							++nbOfInCorrectLine;
						}
					}
					String debutSousStr = line.substring(0, 4);
					if( line != null && line.length()==16 && (debutSousStr.equals("00FF")|| debutSousStr.equals("00FD")))
					{
						cmp.footer(line, lastMeasureTaken);
					}
					else
					{
						// Without a closing 00FF or 00FD line, a synthetic 00FD footer is used.
						// When the stopper was a new 00FE at index k, nbrLine is k+1 and is set
						// back to k, so the outer loop starts that campaign.
						cmp.footer("00FD000000000000", lastMeasureTaken);
						if(debutSousStr.equals("00FE"))
							--nbrLine;
					}
					cmp.analyseCorruptedLines();
				}catch(Exception e)
				{
					e.printStackTrace();
					continue;
				}
			}
		}catch(Exception e){e.printStackTrace();}
		System.out.println("End of readLines");
	}
	
	private boolean isNumeric(char c)
	{
		return c >= '0' && c <= '9';
	}
	
	private boolean isHexadecimal(char c)
	{
		return isNumeric(c) || (c >= 'A' && c <= 'F');
	}
	
	/**
	 * Requires at least 16 characters: 4 uppercase hex, 8 decimal, 1 uppercase hex (the day's
	 * leading digit, which carries direction) and 3 decimal; lowercase a-f fails.
	 */
	private boolean checkMeasureCharStructure(String line)
	{
		boolean wellFormed = line.length()>= 16;
		for(int i=0;i<4;++i)
			wellFormed = (wellFormed && isHexadecimal(line.charAt(i)));
		for(int i=4;i<12;++i)
			wellFormed = (wellFormed && isNumeric(line.charAt(i)));
		wellFormed = (wellFormed && isHexadecimal(line.charAt(12)));
		for(int i=13;i<16;++i)
			wellFormed = (wellFormed && isNumeric(line.charAt(i)));
		return wellFormed;
	}

	/**
	 * Sorts the caller's list in place by date, then starts a new campaign each time the year
	 * changes. For years 2020, 2020, 2021, the first campaign takes indices 0-1 and the trailing
	 * block takes index 2. Start fields come from a block's first measure and end fields from its
	 * last, followed by a synthetic 00FD footer, makeHeader and performHeader. An empty list
	 * throws at get(0).
	 */
	public ISF(List<Measure> measures, String siteName) {
		System.out.println("STARTING: ISF(measures");

		initialize();
		Collections.sort(measures);
		Campaign cmp;
		
		short beginYear =  measures.get(0).getYear();
		int measureIndex = 0;
		
		for(int nbrLine=0; nbrLine<measures.size(); ++nbrLine)
		{
			short currentYear = measures.get(nbrLine).getYear();
			if(currentYear != beginYear)
			{
				cmp = new Campaign();
				for(int j=measureIndex;j<nbrLine;++j)
					cmp.addMeasure(measures.get(j));
				//first six lines of code of the header
				Measure m = measures.get(measureIndex);
				cmp.setStartSecond(m.getSecond());
				cmp.setStartMinute(m.getMinute());
				cmp.setStartHour(m.getHour());
				cmp.setStartDay(m.getDay());
				cmp.setStartMonth(m.getMonth());
				cmp.setStartYear(m.getYear());

				Measure lastMeasure = measures.get(nbrLine-1);
				cmp.setTypeEnd((byte)-1);
				cmp.setBatteryVoltage((short)0);
				cmp.setEndSecond(lastMeasure.getSecond());
				cmp.setEndMinute(lastMeasure.getMinute());
				cmp.setEndHour(lastMeasure.getHour());
				cmp.setOutgoing(lastMeasure.isOutgoing());
				cmp.setEndDay(lastMeasure.getDay());

				cmp.setEndMonth(lastMeasure.getMonth());
				cmp.setSiteName(siteName);
				
				cmp.footer("00FD000000000000", lastMeasure);
				
				//header
				cmp.makeHeader();
				cmp.performHeader();
				cmp.analyseCorruptedLines();
	
				addCampaign(cmp);
				measureIndex = nbrLine;
				beginYear = currentYear;
			}
		}
		//for the last year
		cmp = new Campaign();
		for(int j=measureIndex;j<measures.size();++j)
			cmp.addMeasure(measures.get(j));

		//first six lines of code of the header
		Measure m = measures.get(measureIndex);
		System.out.println("year: " + m.getYear()+" seconde "+m.getSecond()+" mois "+m.getMonth());
		cmp.setStartSecond(m.getSecond());
		cmp.setStartMinute(m.getMinute());
		cmp.setStartHour(m.getHour());
		cmp.setStartDay(m.getDay());
		cmp.setStartMonth(m.getMonth());
		cmp.setStartYear(m.getYear());
		
		Measure lastMeasure = measures.get(measures.size()-1);
		System.out.println("Last Measure is: "  + lastMeasure.getSpeed());
		cmp.setTypeEnd((byte)-1);
		cmp.setBatteryVoltage((short)0);
		cmp.setEndSecond(lastMeasure.getSecond());
		cmp.setEndMinute(lastMeasure.getMinute());
		cmp.setEndHour(lastMeasure.getHour());
		cmp.setOutgoing(lastMeasure.isOutgoing());
		cmp.setEndDay(lastMeasure.getDay());
		cmp.setEndMonth(lastMeasure.getMonth()); 
		cmp.setSiteName(siteName);
		cmp.footer("00FD000000000000", lastMeasure);
		cmp.makeHeader();
		cmp.performHeader();
		cmp.analyseCorruptedLines();

		addCampaign(cmp);
	}


	/*
	 * Initialize returning data structures
	 */
	private void initialize() {
		data = new ArrayList<Campaign>();
		nbOfInCorrectLine = 0;
		
		campaigns = new HashMap<String, List<Campaign>>();
	}
	
	
	private void addCampaign(Campaign campaign){
		data.add(campaign);
		System.out.println("Taille de la campagne: " + campaign.getAllMeasures().size());
		System.out.println("Taille de la campagne dans data: " + data.get(data.size()-1).getMeasures(false).size());
		//compile campaigns by sitename in the appropriate field and returned it
		String siteName = campaign.getSiteName();
		System.out.println(siteName);
		List<Campaign> cmps;
		if(campaigns.containsKey(siteName))
			cmps = campaigns.get(siteName);
		else
		{
			cmps = new ArrayList<Campaign>();
			campaigns.put(siteName, cmps);
		}
		cmps.add(campaign);
	}

	public ArrayList<Measure> getMeasures(boolean isFilterOutGhost) {
		int size = 0;
		for(Campaign cmp : data)
			size += cmp.getAllMeasures().size();
		ArrayList<Measure> ms = new ArrayList<Measure>(size);
		for(Campaign cmp : data)
			ms.addAll(cmp.getMeasures(isFilterOutGhost));

		return ms;
	}

    public boolean lookForRain() {
		boolean rain = false;

		for(Campaign cmp : data) {
			// Once rain is true, the || skips cmp.lookForRain for the remaining campaigns; with no
			// campaigns the result is false.
			if(rain || cmp.lookForRain()) {
				rain = true;
			}
		}

		return rain;
	}

	public ArrayList<Measure> getALlMeasures() {
		ArrayList<Measure> ms = new ArrayList<Measure>();
		for(Campaign cmp : data)
			ms.addAll(cmp.getAllMeasures());
		return ms;
	}

	public int getNumberOfCampaign() {
		return data.size();
	}

	public int getNumberIncorrectLine() {
		int nbCorruptedLines = 0;
		for(Campaign cmp : data)
			nbCorruptedLines += cmp.getNumberIncorrectLine();
		System.out.println("nbOfInCorrectLine dans ISFIMPL: "+nbOfInCorrectLine);
		// Adds the per-campaign counts to the lines rejected during parsing.
		return nbCorruptedLines+nbOfInCorrectLine;
	}

	@Override
	public String toString()
	{
		StringBuffer valueStringBuffer = new StringBuffer();
		for(Campaign cmp : data)
			valueStringBuffer.append(cmp.toString());
		return valueStringBuffer.toString();
	}
	
	//methodes complémentaires
	
	public Vector<String> getCampaignsName()
	{
		// Names come in HashMap key order, which is not the order in which campaigns were added.
		Vector<String> v = new Vector<String>();
		for(String s : campaigns.keySet())
		{
			v.add(s);	
		}		
		return v;
	}
	
	public List<Campaign> getCampaignsForASiteName(String siteName)
	{
		// Returns null for an unknown name, so getMeasureForASiteName then throws
		// NullPointerException.
		return campaigns.get(siteName);
	}
	
	public List<Measure> getMeasureForASiteName(String siteName, boolean isfilterOut)
	{
		List<Measure> measures = new ArrayList<Measure>();
		for(Campaign c:getCampaignsForASiteName(siteName))
			measures.addAll(c.getMeasures(isfilterOut));
		
		return measures;
	}
}
