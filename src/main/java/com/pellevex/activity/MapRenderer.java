/*
 * OpenGL ES 2.0 renderer for the drawing document. GLSurfaceView calls onSurfaceCreated to build
 * shaders and size the font atlas, then onSurfaceChanged to set the screen projection and
 * viewport, then onDrawFrame each frame. setProject and setOverlay must be called before these
 * callbacks run. exportPng writes a document region to a PNG by rendering one or more tiles
 * through renderOffscreen and stitching them. Both paths reuse the same model, view and mvp
 * matrices and drawState, and their GL calls need the thread that owns the GL context.
 */
package com.pellevex.activity;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.Log;

import app.files.core.ShareSettings;
import image.tiles.TileStitcher;
import app.draw.ShapeTextLayout;
import app.render.Canvas2;
import app.render.GlUtil;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.StyledRenderable;
import app.draw.connector.BoundsTest;
import app.connector.CompositeShape;
import app.diagram.interaction.Interactive;
import app.theme.ThemeColor;
import app.canvas.touch.SelectionManager;
import app.font.FontManager;
import app.texture.cache.LoadedTexture;
import app.texture.cache.TextureLoader;
import app.texture.cache.TextureManager;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Becomes true at the end of onSurfaceChanged and false at the start of releaseScene. It is
	 * volatile because other threads read it.
	 */
	public volatile boolean surfaceReady = false;
	 
	/**
	 * Screen projection built in onSurfaceChanged with bottom = height and top = 0, so y grows
	 * downward like view coordinates.
	 */
	float[] projectionMatrix = new float[16];
    /**
     * Camera at z = 1 looking at the origin with +y up. It is set once per surface change.
     */
    float[] viewMatrix = new float[16];
    float[] modelMatrix = new float[16];       
    /**
     * Scratch results, overwritten by every frame and every offscreen render.
     */
    float[] modelViewMatrix = new float[16];
    float[] mvpMatrix = new float[16];
    boolean dirty = false; 
    int offsetX = 0;
    int offsetY = 0;   
    float zoom = 1;
    float panX = 0;
    float panY = 0;
    /**
     * Projection times view with an identity model, so it carries no pan or zoom. It is used for
     * items fixed to the screen.
     */
    float[] screenMvpMatrix = new float[16];
    int viewHeight = 0;
    int viewWidth = 0;  
    int cachedWidth = 0;
    int cachedHeight = 0;    
     
    BoxShape2 sceneSprite = new BoxShape2(new Point2D(1024f, 1024f), 16100, 16000); 
    int designWidth =  960;
    int designHeight = 1600;
 
    public volatile float lastTouchX = 0;
    public volatile float lastTouchY = 0;
    public volatile float lastZoom = 0;
       
    private Context context;
    private DrawDocument project;  
    private TextureManager glSurface;
    private TextureLoader resourceLoader;
    private Canvas2 drawState;
    private SelectionManager overlay;
    private FontManager textureManager;
    private ArrowGridLine backgroundLayer;
    private BoxShape2 watermarkSprite; 
    
	/**
	 * Wires the texture manager to a new TextureLoader for this context and gives the canvas the
	 * shared font manager. No GL calls happen here, so the renderer can be built before a surface
	 * exists.
	 */
	public MapRenderer(Context ctx, TextureManager manager)
	{	 	
		context = ctx;
        resourceLoader = new TextureLoader(ctx);
        glSurface = manager;
        glSurface.setLibrary(resourceLoader);	
        drawState = new Canvas2();
        textureManager = ApplicationData.storage; 
	    drawState.fontManager = textureManager;    
	}
 
    /**
     * Draws the document's shapes, images, texts and lines into a width×height offscreen
     * framebuffer and saves it to file. The grid, strokes, groups, overlay and culling used in
     * onDrawFrame are skipped here. The model matrix scales by scale and then translates by (x, y)
     * in document units. For example, at scale 2 and x = -100, a document point at x = 100 lands
     * on pixel 0. The watermark, when given, is drawn last.
     */
    public void renderOffscreen(File file, float x, float y, int width, int height, float scale, BoxShape2 watermark)
    {        
    	long start = System.currentTimeMillis();   
		int fbos[] = new int[1];
		int texs[] = new int[1];
		int ths[] = new int[1];
 
 		GLES20.glGenFramebuffers(1, fbos, 0);
		GLES20.glGenRenderbuffers(1, ths, 0);
		GLES20.glGenRenderbuffers(1, texs, 0);   
		
    	float[] proj = new float[16];
    	float[] view = new float[16];
      
        Matrix.orthoM(proj, 0, 0, width, height, 0, 0, 10);     
        Matrix.setLookAtM(view, 0, 0, 0, 1, 0, 0, 0, 0 , 1, 0);
    
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.scaleM(modelMatrix, 0, scale, scale, 0); 
        drawState.setScale(scale);
        
        Matrix.translateM(modelMatrix, 0, x, y, 0);
        Matrix.multiplyMM(modelViewMatrix, 0, view, 0, modelMatrix, 0); 
        Matrix.multiplyMM(mvpMatrix, 0, proj, 0, modelViewMatrix, 0);
        
        drawState.transform = mvpMatrix;
        
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbos[0]); 
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, texs[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_RGB565, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, texs[0]);              
 
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ths[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, ths[0]);
        
        // An incomplete framebuffer is only logged; drawing and saving still go ahead.
        if(GLES20.glCheckFramebufferStatus (GLES20.GL_FRAMEBUFFER) !=  GLES20.GL_FRAMEBUFFER_COMPLETE)
        {
        	Log.e("Renderer", "FRAME NOT READY");
        }
        
        // set viewport
        GLES20.glViewport(0, 0, width, height);
    	ThemeColor color = ThemeColor.background;
		GLES20.glClearColor(color.red, color.green, color.blue, color.alpha);		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
    	//enable dithering 
    	GLES20.glEnable(GLES20.GL_DITHER);
		GLES20.glLineWidth(3f);
 
    	// load buffer to gpu
    	glSurface.loadPending();
    	 
    	// draw the document's layers
		for(Shape shape: project.getShapes()) shape.drawWith(drawState, mvpMatrix);
		for(Shape img: project.getImages()) img.drawWith(drawState, mvpMatrix);
		for(Shape txt: project.getTexts()) txt.drawWith(drawState, mvpMatrix);
    	for(Shape line: project.getLines()) line.drawWith(drawState, mvpMatrix); 
		if(watermark!=null)watermark.drawWith(drawState, mvpMatrix);

		long time = System.currentTimeMillis();
	    
	    // Runs while the offscreen framebuffer is still bound, before its buffers are deleted
	    // below.
	    GlUtil.saveScreenshot(width, height, file);
		
		GLES20.glDeleteFramebuffers(1, fbos, 0);
		GLES20.glDeleteRenderbuffers(1, ths, 0);
		GLES20.glDeleteRenderbuffers(1, texs, 0);

    	// Rebinding framebuffer 0 and restoring the on-screen viewport lets the next onDrawFrame
    	// draw to the screen again.
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    	GLES20.glViewport(0, 0, viewWidth, viewHeight);
		
		// Logs the drawing time and the total time, both in milliseconds.
		Log.e("Renderer", String.format("end offscreen rendering %d %d", time - start, System.currentTimeMillis() - start));
    }
 
	public TextureManager getGlSurface()
	{
		return glSurface;
	}
 
	/**
	 * Rebuilds every drawable and then asks the texture manager to preload everything. It is
	 * synchronized on the renderer, as refreshShapes is.
	 */
	public synchronized void reloadScene()
	{  
		refreshShapes();        
		glSurface.preloadAll();
    }
    
    /**
     * For each drawable that is a StyledRenderable with a paint texture, reloads that texture by
     * its id from the texture manager. Every drawable is then marked dirty, has its text layout
     * cleared and is drawn into drawState once.
     */
    public synchronized void refreshShapes()
    {  
		// reload textures and rebuild each shape
    	for(Shape p: project.getDrawables()) 
    	{
    		if(p instanceof StyledRenderable)
    		{
    			StyledRenderable styled = (StyledRenderable) p;
    			LoadedTexture texture = styled.getPaint();
    			 
    			if(texture != null)
    			{
    				LoadedTexture tex = glSurface.loadTexture(texture.info.textureId);
        			styled.setTexture(tex);
    			}
    		}
    		
    		p.markDirty(true);
    		((BaseShape)p).setLayout((ShapeTextLayout)null);
    		p.draw(drawState); 
		} 
    }
    
 
    /**
     * Clears to the theme background, then draws in layer order: grid, shapes, images, texts,
     * lines, strokes, group figures, selection overlay, selected item, watermark and scene box.
     * Two model matrices are built. The grid matrix (tempMatrix) uses the pan reduced modulo the
     * snap grid size, while mvpMatrix uses the full pan. For example, with a grid size of 50 and
     * panX = 130, the grid shifts by 30 and shapes by 130. A negative pan gives a negative
     * remainder, e.g. -130 gives -30.
     */
    @Override
    public void onDrawFrame(GL10 unused) 
    {		
    	ThemeColor color = ThemeColor.background;
		GLES20.glClearColor(color.red, color.green, color.blue, color.alpha);		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
    	//enable dithering 
    	GLES20.glEnable(GLES20.GL_DITHER);
		GLES20.glLineWidth(3f);   
  
		// While a selection is active, the canvas keeps its previous scale instead of following
		// the zoom.
		if(!project.selectionActive)
		{
			drawState.setScale(project.zoom);
		}
		
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.scaleM(modelMatrix, 0, project.zoom, project.zoom, 0); 
		
		// grid matrix only keeps the pan offset within one grid cell
		Matrix.translateM(modelMatrix, 0, project.panX % ArrowGridLine.snapGridSize,  project.panY % ArrowGridLine.snapGridSize, 0);
		Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		 
		float[] tempMatrix = new float[16]; 
		Matrix.multiplyMM(tempMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0); 
 
    	// load buffer to gpu
    	glSurface.loadPending();
    	
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.scaleM(modelMatrix, 0, project.zoom, project.zoom, 0);   
		Matrix.translateM(modelMatrix, 0, project.panX, project.panY, 0);
		Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0); 
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
    	
    	drawState.transform = mvpMatrix;
 
    	// The grid is drawn only when the document is unmodified and its visible flag is set.
    	// ThemeChangeListener sets that flag from the grid option.
    	if(!project.modified && project.visible)
    	{
        	backgroundLayer.drawWith(drawState, tempMatrix);
    	}

		for(Shape shape: project.getShapes()) shape.drawWith(drawState, mvpMatrix); 
        
		for(Shape img: project.getImages()) 
    	{
    		// Composite images are always drawn. Other images and texts are drawn only when
    		// BoundsTest.overlaps accepts them for the current pan and zoom and for the view size
    		// stored in dragStartX and dragStartY.
    		if(img instanceof CompositeShape)
    		{
    			img.drawWith(drawState, mvpMatrix);
    		}else
    		{
    			if(BoundsTest.overlaps(project.panX, project.panY, project.zoom, project.dragStartX, project.dragStartY, img))
    				img.drawWith(drawState, mvpMatrix);
    		}
    	} 
	
		for(Shape txt: project.getTexts()) 
    	{
    		if(BoundsTest.overlaps(project.panX, project.panY, project.zoom, project.dragStartX, project.dragStartY, txt))
    			txt.drawWith(drawState, mvpMatrix);
    	}

    	for(Shape line: project.getLines()) line.drawWith(drawState, mvpMatrix); 
		for(PolylineShape stroke: project.getStrokes()) stroke.drawWith(drawState, mvpMatrix);
		for(Interactive k: project.getGroups()) k.getFigure().drawWith(drawState, mvpMatrix); 
		overlay.draw(drawState, mvpMatrix);
		
		if(project.getSelectedItem() != null)
		{
			project.getSelectedItem().drawWith(drawState, mvpMatrix);	
		}
			
		// From here the canvas transform is screen space, with no pan or zoom, for the watermark
		// and the scene box.
		drawState.transform = screenMvpMatrix;
		//draw png watermark
		if(watermarkSprite != null) watermarkSprite.drawWith(drawState, mvpMatrix);
		
		// The box is restyled each frame with the current brush colour, so theme changes show up
		// without rebuilding it.
		sceneSprite.setPaint(ThemeColor.brushColor);
		sceneSprite.setStrokeWidth(4f);
		sceneSprite.drawWith(drawState, mvpMatrix); 
		    	 
    	Canvas2.checkGlError("ERROR after render"); 
    }

    
	/**
	 * Called on creation and on every resize. It sets the viewport, rebuilds the grid for the new
	 * size and recomputes the projection, view and screen matrices. It also stores the size in the
	 * document's dragStartX and dragStartY, which onDrawFrame uses for culling. surfaceReady is
	 * set last, after all of this is in place.
	 */
	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) 
	{	
		// Adjust the viewport based on geometry changes,
		// such as screen rotation
		GLES20.glViewport(0, 0, width, height);
		// backgroundLayer exists only after this runs; GLSurfaceView calls this before the first
		// onDrawFrame.
		backgroundLayer = new ArrowGridLine(width, height, 4f);
        viewWidth = width;
        viewHeight = height;
         
    	Matrix.orthoM(projectionMatrix, 0, 0, width, height, 0, 0, 10);     
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1, 0, 0, 0, 0 , 1, 0);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        
        // Multiply the view matrix by the projection matrix
        Matrix.multiplyMM(screenMvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
  		 
  		project.dragStartY = height;
  		project.dragStartX = width;     	
    	Log.e(MapRenderer.class.getSimpleName(), "surface changed w:" + width + " h: " + height);
    	
    	surfaceReady = true;
	}

	/**
	 * Called whenever a GL context is created. It builds the shaders, then enlarges the font atlas
	 * to the device's maximum texture size, checking for GL errors after each step.
	 */
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) 
	{
		// initialize shaders
	    drawState.initShaders();
         
	    Canvas2.checkGlError("ERROR after shader initialization");  

	    int[] maxTexture = new int[1];
	    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTexture, 0);  
    	Log.e("MyGLRenderer", "texture size : " + maxTexture[0]);   
		textureManager.enlargeAtlas(maxTexture[0]);		
		
	    Canvas2.checkGlError("ERROR after font initialization"); 
	    
	    Canvas2.checkGlError("ERROR after texture library initialization"); 
	   
        Log.e(MapRenderer.class.getSimpleName(), "surface created");  
	}
 
	/**
	 * Writes a PNG of a document region to settings.attachment. In compress mode the image is the
	 * current view at the current pan and zoom, and scale is ignored. Otherwise the image is
	 * sampleWidth×sampleHeight centred on (x, y), multiplied by scale. Outputs wider or taller
	 * than 768 px are split into a grid of tiles. The tiles are rendered offscreen into cache
	 * files and stitched together. poweredBy adds a logo, and clpByAspectRatio triggers a media
	 * scan of the result.
	 */
	public void exportPng(ShareSettings settings, int x, int y, int sampleWidth, int sampleHeight, boolean compress, float scale, boolean clpByAspectRatio, boolean poweredBy) 
	{
		long start = System.currentTimeMillis();		
		int offsetX = 0; 
		int offsetY = 0;			
		int fileWidth = viewWidth;
		int fileHeight = viewHeight;	
		int colw = 1;//number of columns
		int rowh = 1;//number of rows
		float zoom = scale;	
		BoxShape2 watermark = null;

		// Adds 50 px of height and moves y down by 25, so the enlarged sample keeps its top edge.
		// For example, y = 300 and h = 400 become 325 and 450, and the top stays at 100. A 200×50
		// logo box is placed from the new centre.
		if(poweredBy)
		{ 
			int imgHeight = 50;

			sampleHeight += imgHeight;
			y+=25; 

			Point2D midCoord = new Point2D(
					x + sampleWidth/2 - 100,
					y + sampleHeight/2 - 25);

			watermark = new BoxShape2(midCoord,  200, 50);
		 
			watermark.setTexture(glSurface.getTexture("poweredby_logo")); 
			watermark.setFillColor(ThemeColor.clear);
		}

		// Output size stays at viewWidth×viewHeight. The offset is the document pan and the zoom
		// is the document zoom.
		if(compress) //compress to fit the screen
		{
			this.offsetX = 0;
			this.offsetY = 0;
			
			offsetX = (int) project.panX;
			offsetY = (int) project.panY;
			
			zoom = project.zoom;
		}else //crop to sample size in actual scale
		{
			this.offsetX = 0;
			this.offsetY = 0;
			
			// Output pixels are the sample size times scale, and the offset moves the sample's
			// top-left corner to the origin. For example, x = 500 and sampleWidth = 300 give newX
			// = 350 and offsetX = -350. At scale 2 the file is 600 px wide.
			fileWidth = (int)(sampleWidth * scale);
			fileHeight = (int)(sampleHeight * scale);
			
			zoom = 1 * scale;
			
			int newX = x - sampleWidth/2;
			int newY = y - sampleHeight/2;
					
			//fix to prevent misalignment	
			if( newX % 2 != 0) newX--;				
			// Odd corners step down by one, for example 351 to 350 or -3 to -4, so offsets are
			// always even.
			if( newY % 2 != 0) newY--;	
			
			offsetX = -newX;
			offsetY = -newY;  
		}    		
 
		final int MAX_SIZE = 768;	
 
		// colw is the number of columns needed to keep each column within 768 px, and the width is
		// padded up to a multiple of it. For example, 2000 px needs ceil(2000/768) = 3 columns;
		// 2000 % 3 = 2, so the width becomes 2001, or 667 px per tile.
		if(fileWidth > MAX_SIZE)//width > max size
		{
			colw = (int) Math.ceil(fileWidth/(1d * MAX_SIZE));	
			
			int delta = fileWidth % colw;			
			if(delta > 0) fileWidth = fileWidth + (colw - delta); 
		}
	
		if(fileHeight > MAX_SIZE)//height > max size
		{
			// Rows are computed the same way as columns, from the height.
			rowh = (int) Math.ceil(fileHeight/(1d * MAX_SIZE));	
			
			int delta = fileHeight % rowh;			
			if(delta > 0) fileHeight = fileHeight + (rowh - delta); 
		}
			
     	//prepare tile dimension
		if(colw <= 1 && rowh <= 1)//not tiling
		{
			Log.i("MDR.createImageFile", String.format("create single png %d %d %d %d", offsetX, offsetY, fileWidth, fileHeight));
				 
			// The single image is rendered straight into the prepared attachment. If that file
			// does not exist afterwards, nothing is rendered.
			prepareOutputFile(settings);
			
			if(settings.attachment != null && settings.attachment.exists())
			{
	 			//get new png       		
				renderOffscreen(settings.attachment, offsetX, offsetY, fileWidth, fileHeight, zoom, watermark);
			}
		}else //tiling 
		{  
			//make even
			int tileWidth = fileWidth/colw;
			// An odd tile size is bumped by one and the total recomputed. Continuing the example,
			// 667 becomes 668 and the width becomes 2004.
			if(!((tileWidth % 2) <= 0))
			{
				tileWidth++;
	        	fileWidth = tileWidth * colw;
			} 
	        
			//make even
			int tileHeight = fileHeight/rowh; 
			if(!((tileHeight % 2) <= 0))
			{
				tileHeight++;
	        	fileHeight = tileHeight * rowh;
			} 
		
			Log.i("MDR.createImageFile", String.format("create multiple png %d %d %d %d", offsetX, offsetY, fileWidth, fileHeight));
			 
			// Tiles are rendered row by row, left to right, as itemp0, itemp1 and so on in the
			// cache directory. The list order is row-major, which is what stitch receives together
			// with colw.
			float fragPosX = offsetX;
			float fragPosY = offsetY;			
			int tag = 0;
			 
			ArrayList<File> array = new ArrayList<File>(); 
					
			for(int i=0; i<rowh; i++)//y from top to bottom
			{      
				float tempX = fragPosX; 

				for(int j=0; j<colw; j++)//x from left to right
				{				
	        		Log.i("MDR.createImageFile", String.format("render temp%d.png %f %f %d %d", tag, 
	        				tempX, fragPosY, tileWidth, tileHeight));
					
					File mFile = new File(
							context.getCacheDir(), "itemp" + tag + ".png");	
					// A tile file that already exists is reused; a failed create is only printed.
					if(!mFile.exists()) 
					{
						try 
						{
							mFile.createNewFile();
						} catch (IOException e) 
						{
							e.printStackTrace();
						}	
					} 
					
					renderOffscreen(mFile, tempX, fragPosY, tileWidth, tileHeight, zoom, watermark);
					
					array.add(mFile);				
					
					// Each column step moves one tile of pixels in document units. For example,
					// tileWidth 668 at zoom 2 shifts x by 334.
					tempX -= 1 * tileWidth/zoom;
					tag++;
				}//end x axis (horizontal)			
					
				fragPosY -= 1 * tileHeight/zoom;
			}//end y axis 
				
			//merge multiple png
			prepareOutputFile(settings);
				
			if(settings.attachment != null && settings.attachment.exists())
			{
				if(array.size() > 0)
				{
					Log.i("MDR.createImageFile", String.format("tiling files %s.png %d %d %d %d", 
						settings.title, colw, rowh, tileWidth, tileHeight));
					
					// Stitching happens only when the final attachment exists; otherwise the tile
					// files are left in the cache.
					TileStitcher.stitch(array, settings.attachment, colw);
				}
			}
		}//end if 
		
		// The media scan runs only when clpByAspectRatio is set and the file exists. Its
		// completion goes to ScanCompletedListener.
		if(settings.attachment != null && settings.attachment.exists() && clpByAspectRatio)
		{
			MediaScannerConnection.scanFile(context, 
				new String[] { settings.attachment.toString() }, 
				null,
				new ScanCompletedListener(this));	
		} 
		
		long end = System.currentTimeMillis();
		Log.e("Create PNG", String.format("total time %d", end - start));
	}

	/**
	 * Fills in settings.attachment when it is null: a cache file if a format is set, otherwise a
	 * pellevex folder under public Pictures. Creation failures are only printed.
	 */
	public void prepareOutputFile(ShareSettings settings)
	{
		if(settings.attachment != null)
		{
			if(!settings.attachment.exists())    				    			
			{
				try 
				{
					settings.attachment.createNewFile();
				} catch (IOException e) 
				{  
					e.printStackTrace();
				}	
			}
		}else if(settings.format != null)   
		{	    				
			//write to the cache directory
			File mFile = new File(
					context.getCacheDir(), settings.title);
			if(!mFile.exists())    				    			
			{ 
				try 
				{
					mFile.createNewFile();
				} catch (IOException e) 
				{  
					e.printStackTrace();
				}	
			}

			//set path for sharing 
			settings.attachment = mFile;
		}else //save on external storage directory
		{    		
			// Get the directory for the user's public pictures directory.     
			String fs = File.separator;		    	
            
			String state = Environment.getExternalStorageState();            	

		    boolean mExternalStorageAvailable = false;
		    boolean mExternalStorageWriteable = false;

		    if (Environment.MEDIA_MOUNTED.equals(state)) 
		    {
		        // We can read and write the media
		        mExternalStorageAvailable = mExternalStorageWriteable = true;
		    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		    {
		        // We can only read the media
		        mExternalStorageAvailable = true;
		        mExternalStorageWriteable = false;
		    } else 
		    {
		        // Something else is wrong. It may be one of many other states, but all we need
		        //  to know is we can neither read nor write
		        mExternalStorageAvailable = mExternalStorageWriteable = false;
		    }
		    
		    // Storage that cannot be written is only logged. The path is still built and file
		    // creation is still attempted.
		    if(!mExternalStorageAvailable || !mExternalStorageWriteable)
		    {
		    	Log.e("External", "not writeable");
		    }else Log.i("External", "writeable");
            	
			String path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES) + fs +  "pellevex"; 

			File directory = new File(path);    			
			if(!directory.exists() || !directory.isDirectory())
			{
				directory.mkdirs();
			}
  
			// settings.title is used unchanged as the file name, both here and in the cache
			// branch.
			String fileName = settings.title;    
 			File mFile = new File(path, fileName);  

			if(!mFile.exists())    				    			
			{
				try 
				{
					mFile.createNewFile();
				} catch (IOException e) 
				{  
					e.printStackTrace();
				}	
			} 

			settings.attachment = mFile;
		} 
	}

	/**
	 * Runs when GL resources are dropped. It marks the surface not ready first, then unloads all
	 * textures and resets every drawable and removed item. It also empties the removed list and
	 * clears the font manager.
	 */
	public void releaseScene() 
	{
		//unload textures
		surfaceReady = false;
		glSurface.unloadAll();
 
		//reset drawables and removed items
		for(Shape txt: project.getDrawables()) txt.reset(); 
		for(Shape txt: project.getRemovedItems()) txt.reset(); 
		
		project.getRemovedItems().clear();
		
	    if (textureManager != null) textureManager.clear();
	}
	
	/**
	 * Needed before any surface callback or export, since every render path reads project without
	 * a null check.
	 */
	public void setProject(DrawDocument project)
	{
		this.project = project;
	}
    
	/**
	 * Needed before the first onDrawFrame, which draws the overlay on every frame.
	 */
	public void setOverlay(SelectionManager overlay)
	{
		this.overlay = overlay;
	}

	/**
	 * Passing null turns off the on-screen watermark.
	 */
	public void setWatermark(BoxShape2 watermarkSprite)
	{
		this.watermarkSprite = watermarkSprite;
	}
}
