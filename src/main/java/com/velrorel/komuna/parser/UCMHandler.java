/*
 * Rebuilds the UCM category tree from SAX events. Up to three nested category levels and the
 * Inhalte_object entries inside them are created on their start tags. Their fields are filled on
 * closing child tags from a shared text buffer, and the isInCat and isInUCM flags decide which
 * open object a tag belongs to. Closing tags then link upward: sub-objects into their UCM object,
 * UCM objects into the innermost category, and each category into its parent.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.data.Category;
import com.velrorel.komuna.data.DataOrganizer;
import com.velrorel.komuna.data.UCMObject;
import com.velrorel.komuna.data.UCMSubObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This handler class parses the XML-File containing the UCM-data. 
 *
 */
public class UCMHandler extends DefaultHandler
{
	private static final String CAT1 = "category1_array";
	private static final String CAT2 = "category2_array";
	private static final String CAT3 = "category3_array";
	private static final String UCM_OBJECT = "Inhalte_object";
	private static final String ID = "id";
	private static final String ORDER = "order";
	private static final String TITLE = "title";
	private static final String SHOW_ON_START = "showOnStartpage";

	private static final String IS_URL = "is_url";
	private static final String NAME = "name";
	private static final String SUB_TITLE = "subtitle";
	private static final String TEXT = "text";
	private static final String URL = "url";
	private static final String STREET = "street";
	private static final String HOUSE = "hausnummer";
	private static final String ZIP = "zip";
	private static final String EMAIL = "email";
	private static final String PHONE = "telefon";
	private static final String INTERNET = "webseite";
	private static final String CITY = "city";
	private static final String LATITUDE = "coordinate_y";
	private static final String LONGITUDE = "coordinate_x";
	private static final String IMAGE_URL = "img_url";
	private static final String SUB_UCM_OBJECT = "gui_content";
	private static final String SUB_UCM_DESC = "gui_description";
	private static final String SUB_UCM_HEADLINE = "gui_headline";

	DataOrganizer dataOrganizer = MainActivity.getDataOrganizer();

	/**
	 * Each level has one slot for the category open there. A new start tag at that level replaces
	 * it, so earlier siblings survive only through addSubCategory on their parent.
	 */
	private Category category1 = null;
	private Category category2 = null;
	private Category category3 = null;
	private UCMObject ucmObject = null;
	private UCMSubObject ucmSubObject = null;
	private StringBuilder builder = null;

	/**
	 * At most one of isInCat1 to isInCat3 is true, marking the innermost open category level.
	 * isInUCM is set on top of it while a UCM object is open, so the UCM object takes id, order
	 * and title before any category does.
	 */
	boolean isInCat1 = false;
	boolean isInCat2 = false;
	boolean isInCat3 = false;
	boolean isInUCM = false;

	/**
	 * Set once any UCM object of the open category1 carries both coordinates; reset when the next
	 * category1 opens.
	 */
	boolean hasPositionInformation = false;

	/**
	 * Returns the category1 opened last, or null if none appeared; with several category1_array
	 * elements only the final one is reachable here.
	 */
	public Category getRootCategory() 
	{
		return this.category1;
	}

	@Override
	public void startDocument() throws SAXException
	{
		this.builder = new StringBuilder();
	}

	/**
	 * Creates the categories (category1), the sub-categories (category2, category3), the UCM-objects and their sub-objects.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
	{
		// Only one of the category flags is true at a time, so id, order and title tags are
		// assigned to the innermost category that is open.
		if(localName.equalsIgnoreCase(CAT1))
		{
			this.category1 = new Category();
			// The position flag belongs to one category1, so it restarts before that category's
			// UCM objects are read.
			hasPositionInformation = false;
			isInCat1 = true;
			isInCat2 = false;
			isInCat3 = false;
			isInUCM = false;
		}
		else if(localName.equalsIgnoreCase(CAT2))
		{
			this.category2 = new Category();
			isInCat1 = false;
			isInCat2 = true;
			isInCat3 = false;
			isInUCM = false;
		}
		else if(localName.equalsIgnoreCase(CAT3))
		{
			this.category3 = new Category();
			isInCat1 = false;
			isInCat2 = false;
			isInCat3 = true;
			isInUCM = false;
		}
		else if(localName.equalsIgnoreCase(UCM_OBJECT))
		{
			this.ucmObject = new UCMObject();
			// The category flags are left unchanged, so the innermost category is still known when
			// the object closes.
			isInUCM = true;
		}
		else if(localName.equalsIgnoreCase(SUB_UCM_OBJECT))
		{
			this.ucmSubObject = new UCMSubObject();
		}	
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		this.builder.append(ch, start, length);
	}

	/**
	 * Set all values for all objects.
	 */
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException 
	{
		if(localName.equalsIgnoreCase(ID))
		{
			// Blank or non-numeric ids throw NumberFormatException and abort the parse. The value
			// goes to the open UCM object, otherwise to the single open category.
			int id = Integer.valueOf(this.builder.toString().trim());
			if(isInUCM)
			{
				this.ucmObject.id = id;
			}
			else if(isInCat1)
			{
				this.category1.id = id;
			}
			else if(isInCat2)
			{
				this.category2.id = id;
			}
			else if(isInCat3)
			{
				this.category3.id = id;
			}
		}
		else if(localName.equalsIgnoreCase(ORDER))
		{
			int order = Integer.valueOf(this.builder.toString().trim());
			if(isInUCM)
			{
				this.ucmObject.order = order;
			}
			else if(isInCat1)
			{
				this.category1.order = order;
			}
			else if(isInCat2)
			{
				this.category2.order = order;
			}
			else if(isInCat3)
			{
				this.category3.order = order;
			}
		}
		else if(localName.equalsIgnoreCase(TITLE))
		{
			String title = this.builder.toString().trim();
			if(isInUCM)
			{
				this.ucmObject.title = title;
			}
			else if(isInCat1)
			{
				this.category1.title = title;
			}
			else if(isInCat2)
			{
				this.category2.title = title;
			}
			else if(isInCat3)
			{
				this.category3.title = title;
			}	
		}
		else if(localName.equalsIgnoreCase(SHOW_ON_START) && isInCat1)
		{
			if(this.builder.toString().trim().equals("0"))
			{
				this.category1.showOnStartPage = false;
			}
		}

		// Detail fields are copied only when the trimmed text is non-empty, so a blank tag keeps
		// the value the object already has. These fields go to the current UCM object or
		// sub-object whatever the category flags say.
		if((this.builder.length() > 0 && this.builder.toString().trim().length() > 0))
		{
			if(localName.equalsIgnoreCase(IS_URL))
			{
				// The result is true only when the text parses to 1, so 0 or 2 give false;
				// non-numeric text throws.
				this.ucmObject.isUrl = Integer.valueOf(this.builder.toString().trim()) == 1;
			}
			else if(localName.equalsIgnoreCase(NAME))
			{
				this.ucmObject.name  = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(TEXT))
			{
				this.ucmObject.text = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(STREET))
			{
				this.ucmObject.street = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(HOUSE))
			{
				this.ucmObject.housenumber = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(ZIP))
			{
				this.ucmObject.zipcode = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(EMAIL))
			{
				this.ucmObject.email = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(PHONE))
			{
				this.ucmObject.phone = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(INTERNET))
			{
				this.ucmObject.internet = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(CITY))
			{
				this.ucmObject.city = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(LATITUDE))
			{
				this.ucmObject.latitude = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(LONGITUDE))
			{
				this.ucmObject.longitude = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(IMAGE_URL))
			{
				this.ucmObject.imageUrl = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(SUB_TITLE))
			{
				this.ucmObject.subTitle = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(URL))
			{
				this.ucmObject.url = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(SUB_UCM_HEADLINE))
			{
				this.ucmSubObject.headline = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(SUB_UCM_DESC))
			{
				this.ucmSubObject.description = this.builder.toString().trim(); 
			}
		}
		if(localName.equalsIgnoreCase(SUB_UCM_OBJECT))
		{
			// The sub-object is appended to the UCM object opened most recently, which is the
			// enclosing one when gui_content sits inside Inhalte_object.
			this.ucmObject.subObjectsList.add(ucmSubObject);
		}
		else if(localName.equalsIgnoreCase(UCM_OBJECT))
		{
			// Both coordinate tags must have had non-blank text, and one such UCM object is enough
			// to mark the whole category1.
			if(ucmObject.latitude != null && ucmObject.longitude != null){hasPositionInformation = true;}
			// The object joins the innermost open category and copies the ids of every level above
			// it as they stand now. For example, inside category3 it receives the category1,
			// category2 and category3 ids. Each category's id tag must therefore come before this
			// object closes.
			if(isInCat1)
			{
				this.ucmObject.category1 = this.category1.id;
				this.category1.addUCMObject(ucmObject);
			}
			else if(isInCat2)
			{
				this.ucmObject.category1 = this.category1.id;
				this.ucmObject.category2 = this.category2.id;
				this.category2.addUCMObject(ucmObject);
			}
			else if(isInCat3)
			{
				this.ucmObject.category1 = this.category1.id;
				this.ucmObject.category2 = this.category2.id;
				this.ucmObject.category3 = this.category3.id;
				this.category3.addUCMObject(ucmObject);
			}
			// Clearing the flag hands later id, order and title tags back to the enclosing
			// category.
			isInUCM = false;
		}
		else if(localName.equalsIgnoreCase(CAT3))
		{
			// A finished level-3 category joins the current level-2 one, which is the open one again.
			this.category2.addSubCategory(category3);
			isInCat3 = false;
			isInCat2 = true;
		}
		else if(localName.equalsIgnoreCase(CAT2))
		{
			this.category1.addSubCategory(category2);
			// Later tags at this level belong to the level-1 category again.
			isInCat2 = false;
			isInCat1 = true;
		}
		else if(localName.equalsIgnoreCase(CAT1))
		{
			// With no category flag left, id, order and title tags are ignored until the next
			// category1 opens.
			isInCat1 = false;
			// Copies the position flag gathered from the UCM objects of this category1.
			category1.hasPositionInformation = hasPositionInformation;
		}
		// Clearing here gives each value only its own element's text, plus leading whitespace that
		// trim removes.
		this.builder.setLength(0);
	}
}
