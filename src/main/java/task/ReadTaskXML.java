package task;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** 
 * This class contains methods to read data from TMK Activity Tracker format XML files
 * <br><br>
 * The only method that should be used is the read() method. It will read the XML file it's given and store the data in a private variable taskBlocks
 * This data can be accessed later using the getData() method.
 * 
 */
public class ReadTaskXML {

	/**
	 * Path of the XML file; it is only opened when read() is called.
	 */
	private String file;
	/**
	 * Static, so all instances share it, and it holds whichever document was parsed last.
	 */
	static Document document;
	/**
	 * One inner Vector per nesting level. Index 0 holds the tasks found at level 1, index 1 those
	 * at level 2, and so on.
	 */
	private Vector taskBlocks;
	/**
	 * root node in the file : task
	 * level 1 nodes:		tasks
	 * level 2 nodes:		start and end times
	 */
	static String elementNames[] = {"task","start","end"}; 
	
	/**
	 * Constructor
	 * @param file filename of the source xml file
	 */
	public ReadTaskXML(String file){
		this.file = file;
		// Created once per instance and never cleared, so calling read() twice appends the same
		// blocks again.
		taskBlocks = new Vector();
	}
	
	/**
	 * Walks the DOM recursively. currentLevel grows by one per DOM depth, so the document node
	 * passed at level 0 makes the outermost elements level 1. timesOffset is passed by value: an
	 * offset attribute applies to the start and end times inside that task and its nested tasks,
	 * not to its siblings.
	 */
	public void assignTaskBlock(Node node, int currentLevel, TaskBlock parent, long timesOffset){
		// data structure:
        // taskBlocks(vector) ==> taskBlock(Vector) ==> TaskBlock
		if(node == null) return;
		
		TaskBlock tempTask = null;
        
        if (node.getNodeType() == Node.ELEMENT_NODE){
        	// identify the node name
        	if(node.getNodeName().equals(elementNames[0])){
        		tempTask = new TaskBlock();

        		// check attributes
        		if(node.getAttributes().getNamedItem("name") != null)
        			tempTask.setName(node.getAttributes().getNamedItem("name").getNodeValue());
        		
        		// check for global timing offset
        		if(node.getAttributes().getNamedItem("offset") != null)
        			timesOffset += Long.parseLong(node.getAttributes().getNamedItem("offset").getNodeValue());
        		
        		tempTask.setLevel(currentLevel);
        		if(parent != null)
        			parent.getTaskChildren().add(tempTask);    		
        		
        		// add the block to the data structure
        		if(taskBlocks.size() < currentLevel) // it is an empty vector -> instanciate the next level vector
             		taskBlocks.add(new Vector());
             	// The index is currentLevel-1 because level 1 is the first stored level.
             	Vector vec = (Vector)taskBlocks.get(currentLevel-1);
             	vec.add(tempTask);
        		
        	}else if(node.getNodeName().equals(elementNames[1])){
				// assign the start time
        		if(parent != null){
        			// Used only when the element has exactly one child node, its text; otherwise
        			// the time is left unchanged. Non-numeric text makes Long.parseLong throw
        			// NumberFormatException, which leaves read().
        			if(node.getChildNodes().getLength()!= 1)return;
        			parent.setStartTime(Long.parseLong((node.getChildNodes().item(0).getNodeValue().trim())) + timesOffset);
        		}
            	return;
        	}else if(node.getNodeName().equals(elementNames[2])){
				// assign the end time
        		if(parent != null){
        			if(node.getChildNodes().getLength()!= 1)return;
        			parent.setEndTime(Long.parseLong((node.getChildNodes().item(0).getNodeValue().trim())) + timesOffset);
        		}
            	return;
        	}
    	} 
                
        // process all the node children
        for( int i = 0 ; i < node.getChildNodes().getLength(); i++)	
			assignTaskBlock(node.getChildNodes().item(i),currentLevel+1,tempTask,timesOffset);	                		
        
        // process start and end times of this task block
        if(tempTask != null)
        if(tempTask.getTaskChildren().size() != 0){
        	// A task with nested tasks takes its start from its first child and its end from its
        	// last, replacing any start or end of its own. Example: children 100–200 and 300–450
        	// give 100–450.
        	tempTask.setStartTime(((TaskBlock)tempTask.getTaskChildren().firstElement()).getStartTime());
        	tempTask.setEndTime(((TaskBlock)tempTask.getTaskChildren().lastElement()).getEndTime());        	
        }
		
	}
	
	/**
	 * Reads the file assigned to this ReadTaskXML object
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public void read() throws SAXException, IOException, ParserConfigurationException{
		// Step 1: create a DocumentBuilderFactory
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        
        // Step 2: do not resolve external entities or DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        // Step 3: parse the input file
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Parse errors are not caught here and reach the caller as SAXException.
        document = db.parse(new File(file));
        
        // identify the tasks blocks and store them
        assignTaskBlock(document,0,null,0);
	}
	
	/**
	 * Return the data that this ReadTaskXML object read and stored.
	 * @return data vectors
	 */
	public Vector getData() {
			// Returns the live Vector, not a copy; it is empty until read() has run.
			return taskBlocks;
	}

}
