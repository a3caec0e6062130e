package EvteFen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.BaseCanvas;
import unnamed.Base642;
import unnamed.Dictionary;
import unnamed.HomeScreen;
import unnamed.SearchResultForm;
import unnamed.SearchScreen;
import unnamed.SettingsForm;
import unnamed.SplashCanvas;
import unnamed.Widget;

public class EvteFen_2 extends MIDlet implements CommandListener {

	public static Display display;
	public SplashCanvas splashForm;
	public  SearchScreen searchForm;
	public SettingsForm settingForm;
	public  SearchResultForm contentForm;
	public HomeScreen aboutForm;

	public String appName = "Dictionary V-A";
	public int nWlsPack;	// Amount of pack files
	public int nCntPack;	// Amount of pack files

	public int nIndex;		// Current index of main list
	public int maxIndex;	// Max index of main list
	public int[] arrIndex;	// Array of indexes of words

	public int nCnt;		// Current index of content list
	public int maxCnt;		// Number of entries in arrCnt

	public int maxPos, arrPos[];
	public int[] arrCnt;
	
	public String sContent = "";
	private String currentLine = "";
	private int scrollOffset, lastIndex;
	private int[] matchIndices;

	public Dictionary uniConvert;

	///////////////// VARIABLES THAT SAVE TO RMS //////////////////////
	public int nListItems = 12;

	public int nCharSets = 3;

	public int nThemes = 0;
	public int nLanguage = 1;
	// 0: English
	// 1: Vietnamese
	
	public int nInput = 3;

	// Language Array
	// [i][j]: i is the number th of language
	// j is the content of menu for that language
	public String arrLang[][];
	public String sTV = "Tie\u00e1ng Vie\u00e4t";

	// Opens the application.
	public void startApp() {
		if (searchForm != null) {
			return;
		}

		display = Display.getDisplay(this);

		splashForm = new SplashCanvas();
		display.setCurrent(splashForm);

		readDataRMS();	// Read the RecordStore

		loadIndexTables();	// Read the Search Dictionary

		searchForm = new SearchScreen(this);
		settingForm = new SettingsForm(this);
		contentForm = new SearchResultForm(this);
		aboutForm = new HomeScreen(this);

		// Default language
		setLanguage(nLanguage, nCharSets);

		refreshThemes(nThemes);		// Update themes
		searchList("", 0);		// First word on the search form

		try {
			Thread.sleep(2000);		// Delay 2 seconds
		} catch(Exception e){}

		display.setCurrent(searchForm);		// Home form
	}

	// Temporarily stops the application.
	public void pauseApp() {
	}

	// Destroys the application.
	public void destroyApp(boolean unconditional) {
		saveDataRMS();	// Save the RecordStore
	}

	// Commands are not handled here.
	public void commandAction(Command c, Displayable d) {
	}

	//#######################################################################
	//#######################################################################
	//#########                                                 #############
	//#########                 Public Functions                #############
	//#########                                                 #############
	//#######################################################################
	//#######################################################################

	public void switchSearchForm(){
		((BaseCanvas)searchForm).invalidateAll();		    // SearchForm screen
		display.setCurrent(searchForm);		// Display screen
	}

	public void switchSettingForm(){
		settingForm.loadSettings();		// Load settings
		((BaseCanvas)settingForm).invalidateAll();	        // Screen of Settings
		display.setCurrent(settingForm);		// Display screen
	}

	public void switchContentForm(){
		searchContent(searchForm.optionList.selectedIndex);	// Select the option list at the current index

		((BaseCanvas)contentForm).invalidateAll();	        // Content form
		display.setCurrent(contentForm);		// Display screen
	}

	public void switchAboutForm() {
		aboutForm.aboutButton.page = 0;	// Set the number is 0 (About)
		aboutForm.aboutButton.setText(convertText(uniConvert.aboutText));
		((BaseCanvas)aboutForm).invalidateAll();	        // HomeScreen
		Display.getDisplay(this).setCurrent(aboutForm);		// Display screen
	}

	public void switchHelpForm() {
		aboutForm.aboutButton.page = 1;      // Set the number is 1 (Help)
		aboutForm.aboutButton.setText(convertText(uniConvert.author));
		((BaseCanvas)aboutForm).invalidateAll();	        // HomeScreen
		Display.getDisplay(this).setCurrent(aboutForm);		// Display screen
	}

	public void saveDataRMS(){
		try{
			RecordStore rs;
			
			byte saveArray[] = new byte[5];
			saveArray[0] = (byte)nListItems;
			saveArray[1] = (byte)nCharSets;
			saveArray[2] = (byte)nThemes;
			saveArray[3] = (byte)nLanguage;
			saveArray[4] = (byte)nInput;

			rs = RecordStore.openRecordStore("CDictionary VA", true);

			if(rs.getNumRecords() == 0)
				rs.addRecord(saveArray,0,saveArray.length);
			else 
				rs.setRecord(1, saveArray, 0, saveArray.length);

			rs.closeRecordStore();

		} catch(RecordStoreException ex){}
	}

	public void readDataRMS(){
		try{ 
			RecordStore rs;
			byte loadArray[];
			
			rs = RecordStore.openRecordStore("CDictionary VA", true);

			if(rs.getNumRecords() != 0){
				if(rs.getRecord(1) != null) {
					loadArray = rs.getRecord(1);

					if(loadArray.length == 5){
						nListItems = (int)(loadArray[0]);
						nCharSets = (int)(loadArray[1]);
						nThemes = (int)(loadArray[2]);
						nLanguage = (int)(loadArray[3]);
						nInput = (int)(loadArray[4]);
					}
				}
			}
			rs.closeRecordStore();

		} catch (RecordStoreException ex){}
	}

	// Update themes
	public void refreshThemes(int nThemes){
		((BaseCanvas)searchForm).applyPalette(nThemes);

		searchForm.applyTheme();

		((BaseCanvas)settingForm).applyPalette(nThemes);

		settingForm.applyTheme();

		((BaseCanvas)contentForm).applyPalette(nThemes);

		contentForm.applyTheme();

		((BaseCanvas)aboutForm).applyPalette(nThemes);

		aboutForm.applyTheme();
	}

	// Change the language
	// lang: The number of language, charSets: The list of characters
	public void setLanguage(int lang, int charSets){
		appName = convertScript(arrLang[lang][0], charSets);
		searchForm.titleButton.setText(appName);
		settingForm.titleLabel.setText(appName);
		contentForm.titleLabel.setText(appName);
		aboutForm.titleButton.setText(appName);

		searchForm.savedWord = convertScript(arrLang[lang][1], charSets);
		searchForm.defaultWord = convertScript(arrLang[lang][9], charSets);

		if(((Widget)searchForm.wordField).focused)
			searchForm.optionList.setTitleRight(convertScript(arrLang[lang][9], charSets));
		else 
			searchForm.optionList.setTitleRight(convertScript(arrLang[lang][1], charSets));

		searchForm.optionList.setTitleLeft(convertScript(arrLang[lang][2], charSets));
		contentForm.backButton.setText(convertScript(arrLang[lang][3], charSets));
		contentForm.prevButton.setText(convertScript(arrLang[lang][4], charSets));
		contentForm.nextButton.setText(convertScript(arrLang[lang][5], charSets));
		contentForm.softKeys.resetLayout();
		aboutForm.backButton.setText(convertScript(arrLang[lang][3], charSets));

		settingForm.clearTextList = convertScript(arrLang[lang][6], charSets);
		settingForm.saveHint = convertScript(arrLang[lang][8], charSets);
		settingForm.clearTextChooser = convertScript(arrLang[lang][9], charSets);

		if(((Widget)settingForm.itemsList).focused){
			settingForm.saveButton.setText(settingForm.clearTextList);
			settingForm.clearButton.setText(settingForm.clearTextChooser);
		} else {
			settingForm.saveButton.setText(settingForm.saveHint);
			settingForm.clearButton.setText(settingForm.clearTextList);	
		}
		settingForm.cancelButton.setText(convertScript(arrLang[lang][7], charSets));		
		settingForm.buttonBar.resetLayout();

		// Update languages
		searchForm.mainMenu.setItem(0, convertScript(arrLang[lang][13], charSets));
		searchForm.mainMenu.setItem(1, convertScript(arrLang[lang][11], charSets));
		searchForm.mainMenu.setItem(2, convertScript(arrLang[lang][12], charSets));
		searchForm.mainMenu.setItem(3, convertScript(arrLang[lang][10], charSets));
		searchForm.mainMenu.setTitleLeft(convertScript(arrLang[lang][7], charSets));
		searchForm.mainMenu.setTitleRight(convertScript(arrLang[lang][8], charSets));
		searchForm.wordField.setTitle(convertScript(arrLang[lang][14], charSets));

		settingForm.itemsList.setTitle(convertScript(arrLang[lang][15], charSets));
		settingForm.charSetsLabel.setText(convertScript(arrLang[lang][16], charSets));
		settingForm.charSetChooser.setItem(0, convertScript(arrLang[lang][17], charSets));
		settingForm.charSetChooser.setItem(1, convertScript(arrLang[lang][18], charSets));
		settingForm.charSetChooser.setItem(2, convertScript(arrLang[lang][19], charSets));
		settingForm.charSetChooser.setItem(3, convertScript(arrLang[lang][20], charSets));
		settingForm.themesLabel.setText(convertScript(arrLang[lang][21], charSets));
		settingForm.themeChooser.setItem(0, convertScript(arrLang[lang][22], charSets));
		settingForm.themeChooser.setItem(1, convertScript(arrLang[lang][23], charSets));
		settingForm.themeChooser.setItem(2, convertScript(arrLang[lang][24], charSets));
		settingForm.languageLabel.setText(convertScript(arrLang[lang][25], charSets));
		settingForm.languageChooser.setItem(1, convertScript(sTV, charSets));	// Vietnamese
	}

	//#######################################################################
	//#######################################################################
	//#########                                                 #############
	//#########                 Private Functions               #############
	//#########                                                 #############
	//#######################################################################
	//#######################################################################

	// This method loads the word index, the list offsets and the content offsets
	// into the arrIndex, arrPos and arrCnt arrays, then the converter and language strings.
	private void loadIndexTables() {
		matchIndices = new int[99];
		scrollOffset = -1;
		nIndex = -1;
		nCnt = -1;
		try{
			InputStream in = getClass().getResourceAsStream("ID.wls");
			byte[] dictParams = new byte[24];
			in.read(dictParams);

			nWlsPack = dictParams[0];
			nCntPack = dictParams[1];

			int nIndices = (dictParams[2] * 125 + dictParams[3])/3;
			int nOffsets = (dictParams[4] * 125 + dictParams[5])/3;
			int nDocKeys = (dictParams[6] * 125 + dictParams[7])/3; 

			byte[] buffer = new byte[1];
			int j = 0;

			// Three bytes form one value
			byte[] intBytes = new byte[3];

			// Load lexical id values from the resource, each value takes three bytes
			arrIndex = new int[530];
			maxIndex = 0;
			int value;
			while((value = in.read(buffer)) != -1){
				// Nothing read, try again
				if(value != 1)
					continue;

				intBytes[j] = buffer[0];

				j++;       // Move the position of byte array
				if(j < 3)  // Incomplete array
					continue;
				j = 0;     // Reset the position of byte array

				arrIndex[maxIndex] = intBytes[0] * 125 * 125 + intBytes[1] * 125 + intBytes[2];
				maxIndex++;
				
				// Finished reading
				if(maxIndex == nIndices) break;
			}

			// Load the end points for reading the articles for each lexical value
			j = 0;
			arrPos = new int[530 + nWlsPack];
			maxPos = 0;
			while((value = in.read(buffer)) != -1){
				// Nothing read, try again
				if(value != 1)
					continue;

				intBytes[j] = buffer[0];

				j++;       // Move the position of byte array
				if(j < 3)  // Incomplete array
					continue;
				j = 0;     // Reset the position of byte array

				arrPos[maxPos] = intBytes[0] * 125 * 125 + intBytes[1] * 125 + intBytes[2];
				maxPos++;
				
				// Finished reading
				if(maxPos == nOffsets) break;
			}

			// Load the end points of reading the article each index for getting article
			j = 0;
			arrCnt = new int[530 + nCntPack];
			maxCnt = 0;
			while((value = in.read(buffer)) != -1){
				// Nothing read, try again
				if(value != 1)
					continue;

				intBytes[j] = buffer[0];

				j++;       // Move the position of byte array
				if(j < 3)  // Incomplete array
					continue;
				j = 0;     // Reset the position of byte array

				arrCnt[maxCnt] = intBytes[0] * 125 * 125 + intBytes[1] * 125 + intBytes[2];
				maxCnt++;
				
				// Finished reading
				if(maxCnt == nDocKeys) break;
			}

			arrLang = new String[2][26];	// Array of all languages
			uniConvert = new Dictionary(in, dictParams, arrLang);
			in.close();

		} catch(Exception e){}
	}

	// Converts words in <code>preString</code> using the current character set.
	private String convertText(String preString){
		return convertScript(preString, nCharSets);
	}

	// Converts words in <code>preString</code> to a <code>String</code> in the given character set.
	private String convertScript(String preString, int charSet){
		if(charSet == 0)
			return uniConvert.transliterate(uniConvert.decodeWord(preString), true);
		else if(charSet == 1)
			return uniConvert.transliterate(uniConvert.decodeWord(preString), false);
		else if(charSet == 2)
			return preString;
		else if(charSet == 3)
			return uniConvert.decodeWord(preString);
		else
			return uniConvert.transliterate(uniConvert.decodeWord(preString), true);
	}

	// This method extracts, decompress, and filters the relevant information from the resource.
	public boolean searchContent(int listIndex) {
		if (sContent.length() > 0)
			return selectContentMatch(listIndex); // Already have content 

		try {
			InputStream in;
			in = getClass().getResourceAsStream("VA" + (String.valueOf(nIndex % nCntPack + 1)) + ".cnt");

			ByteArrayOutputStream content_data_comp = new ByteArrayOutputStream();
			int value;

			// Move to the starting position of the content
			long actual_skip = in.skip(arrCnt[nIndex]);

			while (actual_skip < (long) arrCnt[nIndex])
				actual_skip += in.skip((long) arrCnt[nIndex] - actual_skip);

			byte[] buffer = new byte[1];
			int content_length = arrCnt[nIndex + nCntPack] - arrCnt[nIndex];
			for (int i = 0; i < content_length; i++) {
				while ((value = in.read(buffer)) != 1);
				content_data_comp.write(buffer, 0, 1);
			} // Read all the content data from the stream into the byte stream

			// Decompress the byte stream into another byte stream
			byte[] buff_comp = content_data_comp.toByteArray();
			byte[] buff_data = Base642.decompress(buff_comp);
			ByteArrayInputStream content_data_uncomp = new ByteArrayInputStream(
					buff_data);

			// Skip the 7-byte header
			content_data_uncomp.skip(7);

			// Assemble the data in UTF-8 format and return the filtered content
			buffer = new byte[1024];
			content_data_comp.reset();
			while ((value = content_data_uncomp.read(buffer)) != -1)
				content_data_comp.write(buffer, 0, value);
			sContent = new String(content_data_comp.toByteArray(), "UTF-8");

			content_data_comp.close();
			content_data_uncomp.close();
			in.close();

			return selectContentMatch(listIndex); // Select a match for the provided meaning list item 

		} catch (Exception e) {
			System.out.println("Unable to create stream " + e.toString());
		} // End of catch
		return false;
	}

	// This method selects the subentry within the word's article that contains the specified index.
	private boolean selectContentMatch(int listIndex) {
		if (listIndex < 0 || listIndex >= searchForm.optionList.getItemCount()) {
			if (listIndex < 0) {
				if(searchList("", -1))
					searchContent(searchForm.optionList.getItemCount() - 1);
			}
			else if(searchList("", +1))
				searchContent(0);
			return false;
		}

		String nodeContent = "";
		int iCounter = 0; // The counter of breaking point split of lines

		int stringLength = sContent.length();
		for (int counter = 0; counter < stringLength; counter++) {
			String currentChar = sContent.substring(counter, counter + 1);

			if (currentChar.equals("|")) {
				if (iCounter == matchIndices[listIndex]) {
					// Set a label for the title
					contentForm.resultLabel.setText(
							(searchForm.optionList.getItem(listIndex)));
					
					// Getting meaning content from articles
					String sVietnamese = uniConvert.expandMarkers(nodeContent);
					if (nCharSets != 2) {
						sVietnamese = uniConvert.decodeWord(sVietnamese);

						if (nCharSets == 0)
							sVietnamese = uniConvert.transliterate(
									sVietnamese, true);
						else if (nCharSets == 1)
							sVietnamese = uniConvert.transliterate(
									sVietnamese, false);
					}
					
					// Show the converted meaning
					contentForm.contentText.setText(sVietnamese);
					
					((BaseCanvas)contentForm).invalidateAll();
					nCnt = listIndex;

					return true;
				}
				
				// Start the next entry
				nodeContent = "";
				iCounter++;
				
				continue;
			}
			nodeContent += currentChar;
		}

		return false;
	}

	// Load the word article from the dictionary at the indicated index.
	private String loadEntry(int wordIndex) {
		if (wordIndex < 0 || wordIndex >= maxIndex)
			return "";
		try {
			InputStream in;
			in = getClass().getResourceAsStream("VA" + (String.valueOf(wordIndex % nWlsPack + 1)) + ".wls");

			ByteArrayOutputStream entry_comp = new ByteArrayOutputStream();
			int value;

			// Move to the starting position of the article
			long actual_skip = in.skip(arrPos[wordIndex]);

			while (actual_skip < (long) arrPos[wordIndex])
				actual_skip += in.skip((long) arrPos[wordIndex] - actual_skip);

			byte[] buffer = new byte[1];
			int entry_length = arrPos[wordIndex + nWlsPack] - arrPos[wordIndex];
			for (int i = 0; i < entry_length; i++) {
				while ((value = in.read(buffer)) != 1);
				
				// Read until entire article is processed into a compressed byte array (entry_comp).
				entry_comp.write(buffer, 0, 1);
			} 

			// Decompress the byte array into another byte array (entry_uncomp) skipping the first few.
			byte[] entry_comp_buffer = entry_comp.toByteArray();
			byte[] entry_uncomp_buffer = Base642.decompress(entry_comp_buffer);
			ByteArrayInputStream entry_uncomp = new ByteArrayInputStream(entry_uncomp_buffer);
			entry_uncomp.skip(7);

			// Place all bytes of entry_uncomp into the entry ByteArrayOutputStream until
			// an end-of-file is reached (value = -1), counting the commas.
			ByteArrayOutputStream entry = new ByteArrayOutputStream();
			commaCount = 0;
			while ((value = entry_uncomp.read()) != -1) {
				if (value == 44)
					commaCount++;
				entry.write(value);
			}

			entry_comp.close();
			entry_uncomp.close();
			in.close();

			// Pass the filtered and encoded entry in a UTF-8 format string into the return stream.
			return new String(entry.toByteArray(), "UTF-8");

		} catch (Exception e) {
			System.out.println("Unable to create stream " + e.toString());
		} // End of catch

		return "";
	}

	private int commaCount = 0;
	// This method searches the lists for entries that begin with the indicated prefix
	// and displays them to the main list. Several input options for searching are provided.
	public boolean searchList(String searchPrefix, int searchMode) {

		int i = 0;
		if(searchMode != -2){
			// Find the index block for the prefix and reset the scroll offset.
			if (searchMode == 0) {
				int wordIndex = findEntryIndex(searchPrefix);

				if (nIndex != wordIndex) {
					nIndex = wordIndex;
					currentLine = loadEntry(nIndex);
					sContent = "";	// Delete content
				}

				scrollOffset = -1;
			// This code scrolls up to the correct position for displaying the list.
			// If already scrolled up then return to that position.  If at the top
			// of the current page then load the previous page and scroll to the end.
			} else if (searchMode < 0) {
				if (scrollOffset > 0) // Scroll up
					scrollOffset -= nListItems;
				else if (nIndex > 0) {
					nIndex--;
					currentLine = loadEntry(nIndex);

					scrollOffset = commaCount - nListItems;
					sContent = "";	// Delete content
				} else
				    return false;

			// This code scrolls down to the correct position for displaying the list.
			// If already scrolled down then return to that position.  If at the bottom
			// of the current page then load the following page.
			} else { // PageDown
				if (lastIndex < commaCount)
					scrollOffset = lastIndex; // Scroll down
				else if (nIndex + 1 < maxIndex) // Get next page
				{
					nIndex++;
					currentLine = loadEntry(nIndex);

					scrollOffset = 0;
					sContent = "";	// Delete content
				} else
				    return false;
			}
		}
	
		// Set main list to blank
		searchForm.optionList.clearItems();

		String newString = "";
		int counter = 0; // Vietnamese Word Counter
		int j = 0; // Loop counter
		int length = searchPrefix.length(); // Initial length

		if (searchMode != 0) {
			// Generate a list of entries starting at the scroll offset.
			for (int counter2 = 0; counter2 < currentLine.length(); counter2++) {
				String currentChar = currentLine.substring(counter2,counter2 + 1);

				// Not a separator yet: collect the word
				if (!currentChar.equals(",")) {
					newString += currentChar;
					continue;
				}
				
				if (counter >= scrollOffset) {
					if(nCharSets == 2)
						searchForm.optionList.addItem(newString);
					else {
						String sVietnamese = uniConvert.decodeWord(newString);

						if (nCharSets < 2)
							sVietnamese = uniConvert.transliterate(sVietnamese, false);

						searchForm.optionList.addItem(sVietnamese);
					}

					matchIndices[i++] = counter;
					lastIndex = counter; // Memorise the last Vietnamese word
				}

				counter++;
				newString = "";

				// Stop the loop if the right options found
				if (i >= nListItems || (scrollOffset < 0 && i - scrollOffset >= nListItems))
					break;
			}
			
			// Beginning the word list
			if (scrollOffset < 0)
				scrollOffset = 0;
			
		} else {
			// Generate a list of entries that begin with the prefix.
			for (int counter2 = 0; counter2 < currentLine.length(); counter2++) {
				String currentChar = currentLine.substring(counter2,counter2 + 1);

				// Not a separator yet: collect the word
				if (!currentChar.equals(",")) {
					newString += currentChar;
					continue;
				}

				// Decode the word
				String sVietnamese = uniConvert.decodeWord(newString);

				// Convert the word for comparison when nInput is 0
				String sAutoWord;

				if(nInput == 0)
					sAutoWord = uniConvert.transliterate(sVietnamese, true);
				else
					sAutoWord = sVietnamese;

				// This logic uses a character by character comparison of prefix and lexical
				// values to generate the appropriate list that satisfies the search request.
				boolean blMatch = true;
				for (j = 0; j < length; j++) {
					if (j >= sAutoWord.length()) {
						blMatch = false;
						break;
					}

					if (sAutoWord.substring(j, j + 1).equals(searchPrefix.substring(j, j + 1)))
						continue;
					else {
						blMatch = false;
						break;
					}
				}

				if(length > sAutoWord.length() || blMatch == false) {
					counter++;
					newString = "";

					// Stop the loop if the right options found
					if (i >= nListItems)
						break;
					continue;
				}

				if (nCharSets == 2)
					searchForm.optionList.addItem(newString);
				else if (nCharSets == 3)
					searchForm.optionList.addItem(sVietnamese);
				else
					searchForm.optionList.addItem(uniConvert.transliterate(sVietnamese, false));

				// scroll_offset signifies the first entry found for this search
				if (scrollOffset == -1)
					scrollOffset = counter;

				matchIndices[i++] = counter;
				lastIndex = counter; // Memorise the last Vietnamese word

				counter++;
				newString = "";

				// Stop the loop if the right options found
				if (i >= nListItems)
					break;
			}
		}
		
		lastIndex++;    // Move the last position to the next

		((BaseCanvas)searchForm).invalidateAll();

		// Exist the option list?
		if(searchForm.optionList.getItemCount() == 0) return false;

		if(searchMode != -2)         // Position the pointer at zero
			searchForm.optionList.setSelected(0);

		return true;
	}

	// This method finds the last index position in arrIndex whose lexical ID value
	// is not greater than the one computed from the prefix.
	private int findEntryIndex(String searchPrefix) {
		if (searchPrefix.length() == 0)
			return 0;

		// The target lexical ID value is converted from a 4 character string to an integer
		int targetLexID;

		targetLexID = 32768 * readCodeDigits(1, searchPrefix)
				+ 1024 * readCodeDigits(2, searchPrefix)
				+ 32 * readCodeDigits(3, searchPrefix)
				+ readCodeDigits(4, searchPrefix);

		// Compare the target lexical value with each lexical ID value from the main list
		// until the correct index position is identified.
		for (int counter = maxIndex - 1; counter >= 0; counter--)
			if (targetLexID >= arrIndex[counter])
				return counter;
		
		return 0;
	}

	// This helper method passed in the position of a character in a String locates
	// and returns the numeric value of the encoded character at that position.
	private int readCodeDigits(int charPos, String chrString) {
		if (charPos > chrString.length())
			return 0;

		int numPos = uniConvert.subText.indexOf(chrString.substring(charPos - 1, charPos));

		if (numPos < 0 || numPos % 3 != 0)
			return 0;
		else {
			String strNum = uniConvert.subText.substring(numPos + 1, numPos + 3);
			return Integer.parseInt(strNum);
		}
	}
}
