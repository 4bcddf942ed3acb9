/*
 * Appends shorts to a list of fixed-size chunks, adding a new chunk of 80 whenever the current one
 * is full. toArray copies them in order into one array of exactly size() entries.
 */
package app.draw.connector;

import java.util.ArrayList;

public class ShortBuffer2 {
ArrayList<Chunk> chunks=new ArrayList<Chunk>();
Chunk current;	
int size=0;

public class Chunk {
	short[] data;
	int capacity=0;
	int length=0;
}

public void addChunk(int size) {
	current=new Chunk();
	current.data=new short[size];
	current.capacity=size;
	chunks.add(current);		
}

public short[] toArray() {
	short[] data=new short[size];
	int pos=0;
	for(Chunk c:chunks) {
		System.arraycopy(c.data,0,data,pos,c.length);
		pos+=c.length;
	}
	return data;
}

public void put(short val) {
	if(current.length>=current.capacity) {
		addChunk(80);
	}
	current.data[current.length]=val;
	current.length++;
	size++;
}

public ShortBuffer2(int size) {
	addChunk(size);
}

public int size() {
	return size;
}

}
