/*
 * Collects vertices of six floats each (x, y and four more values) in a list of fixed-size chunks,
 * growing by adding chunks rather than copying. toArray flattens the chunks into one array.
 * putVertex stamps each point's tag with its running index, and setVertex takes such an index to
 * overwrite a stored vertex's position.
 */
package app.draw.connector;

import app.shape2.Point2D;

import java.util.ArrayList;

public class FloatBuffer2 {
ArrayList<Chunk> chunks=new ArrayList<Chunk>();
Chunk current;	
int count;

class Chunk {
	float[] data;
	int capacity=0;
	int length=0;
}

public void addChunk(int vcount) {
	current=new Chunk();
	// vcount counts vertices and each vertex takes six floats, e.g. 20 gives a 120-float chunk.
	current.capacity=vcount*6;
	current.length=0;
	current.data=new float[current.capacity];
	chunks.add(current);		
}

public float[] toArray() {
	float[] vertices=new float[count*6];
	int pos=0;
	for(Chunk c:chunks) {
		System.arraycopy(c.data,0,vertices,pos,c.length);
		pos+=c.length;
	}
	return vertices;
}

public void putVertex(Point2D pt,float a,float b,float c,float d) {
	if(current.length>=current.capacity) {
		addChunk(20);
	}
	pt.tag=count;
	current.data[current.length]=pt.x;
	current.length++;
	current.data[current.length]=pt.y;
	current.length++;
	current.data[current.length]=a;
	current.length++;
	current.data[current.length]=b;
	current.length++;
	current.data[current.length]=c;
	current.length++;
	current.data[current.length]=d;
	current.length++;
	count++;
}

public FloatBuffer2(int vcount) {
	addChunk(vcount);
}

public void setVertex(int index,Point2D pt) {
	if(index >= count) return;
	for(Chunk c:chunks) {
		int len=((c.length+1)/6);
		if(len  <= index) {
			index-=(c.length+1)/6;
			continue;
		}
		c.data[index*6]=pt.x;
		c.data[index*6+1]=pt.y;
		break;
	}
}

public int size() {
	return count;
}

}
