// Stand-in for the PNG library's chunk-loading choice (minified names): the same constants as PNGJ's ChunkLoadBehaviour.
package a.a.a.a.a;

public enum b_2 {
	LOAD_CHUNK_NEVER, LOAD_CHUNK_IF_SAFE, LOAD_CHUNK_MOST_IMPORTANT, LOAD_CHUNK_ALWAYS
}
