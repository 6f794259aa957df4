package MIDENIA.cwaEX;

import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * 说明：使用前请先加载getImageARGB()获取Image的argb，之后操作均在argb上修改，最后调用release()进行释放
 * </p>
 */
public class CWAImageUtil {

	
	/**
	 * 混合
	 */
	public static byte TEXTURE_MIX=0;
	
	/**
	 * 混合
	 */
	public static byte TEXTURE_BLEND=1;
	/**
	 * 替换
	 */
	public static byte TEXTURE_REPLACE=2;
	
	
	
	
	
	
	/**
	 * 将源图像转为argb，纯白和纯黑像素变为透明白色
	 * 
	 *  @param src Image
	 *  @return CWAImageARGB
	 */
	public static CWAImageARGB getImageARGB(Image src,CWAImageARGB argb) {
		int w=src.getWidth();
		int h=src.getHeight();
		int[] data=new int[w*h];
		src.getRGB(data, 0,w, 0, 0, w, h);
		int backgroundColor=0Xffffff;
		for(int i=0;i<data.length;i++){
			// Opaque white and opaque black both become 0x00FFFFFF, the transparent white that
			// changeColor and the effects below treat as background.
			if(data[i]==0xffffffff||data[i]==0XFF000000)
				data[i] = backgroundColor;
		}
		argb.init(data, w, h);
		return argb;
	}
	/**
	 * 从Image写成的精灵类中截取一帧精灵并转成图像
	 * 
	 *  @param m_sprite CWASprite
	 *  @param frameIndex int
	 *  @param bounds int[]
	 *  @param transform byte
	 *  @return CWAImageARGB
	 */
	public static CWAImageARGB getFrameImg(CWASprite m_sprite, int frameIndex,
			int[] bounds, byte transform,CWAImageARGB argb) {
		// A new mutable Image starts white; it is filled black so the unpainted area becomes black
		// and is turned transparent by getImageARGB.
		Image frameImage = Image.createImage(bounds[2], bounds[3]);
		//每张画面都要添加这段代码
		frameImage.getGraphics().setColor(0x000000);// 设置画笔颜色
		frameImage.getGraphics().fillRect(0,0 , bounds[2], bounds[3]);
		// Drawing at minus the bounds origin puts the top-left of bounds at 0,0 in the new image.
		m_sprite.drawFrame(frameImage.getGraphics(), frameIndex,
				-bounds[0], -bounds[1], transform,
				Graphics.TOP | Graphics.LEFT);
		argb.x = bounds[0];
		argb.y = bounds[1];
		return getImageARGB(frameImage,argb);
	}

	
	/**
	 * 重置图片大小
	 * @param oldArgb
	 * @param newW
	 * @param newH
	 * @return
	 */
	public static CWAImageARGB reSize(CWAImageARGB oldArgb, int newW,int newH) {
		int[] newArgb = new int[newW*newH];
		for (int y = 0; y < newH; y++) {
			for (int x = 0; x < newW; x++) {
				// Nearest-neighbour sampling by integer division; newW or newH of 0 throws
				// ArithmeticException.
				int oldX = x *oldArgb.w/newW;
				int oldY = y *oldArgb.h/newH;
				newArgb[x+y*newW] = oldArgb.argb[oldX + oldY * oldArgb.w];
			}
		}
		int oldW = oldArgb.w;
		int oldH = oldArgb.h;
		oldArgb.init(newArgb, newW, newH);
		
		// The position is scaled by the same ratio as the size, using the sizes saved before init
		// replaced them.
		oldArgb.x = oldArgb.x * newW / oldW;
		oldArgb.y = oldArgb.y * newH / oldH;
		return oldArgb;
	}
	/**
	 * 按比例缩放图片
	 * @param oldArgb
	 * @param scale 缩放比例，10为原大小
	 * @return
	 */
	public static CWAImageARGB scale(CWAImageARGB oldArgb, int scale) {
		// scale is in tenths: 10 keeps the size, 5 halves it, 20 doubles it; a result of 0 width
		// or height makes the loop below divide by zero.
		int newW =oldArgb.w*scale/10;
		int newH =oldArgb.h*scale/10;
		int[] newArgb = new int[newW*newH];
		for (int y = 0; y < newH; y++) {
			for (int x = 0; x < newW; x++) {
				int oldX = x *oldArgb.w/newW;
				int oldY = y *oldArgb.h/newH;
				newArgb[x+y*newW] = oldArgb.argb[oldX + oldY * oldArgb.w];
			}
		}
		oldArgb.init(newArgb, newW, newH);
		oldArgb.x = oldArgb.x * scale / 10;
		oldArgb.y = oldArgb.y * scale / 10;
		return oldArgb;
	}

	
	/**
	 * 调整亮度反差
	 * @param	contrast 反差系数
	 * @param	light 亮度
	 */
	public static CWAImageARGB reLightContrast(CWAImageARGB src,int contrast,int light){		
		int a, r, g, b;
		for(int y=0;y<src.h;y++){
			for(int x=0;x<src.w;x++){
				int cl = src.argb[x + y * src.w];
				// Signed shift keeps alpha as -1 for 0xFF, but shifting back by 24 gives the same
				// top byte, so alpha is preserved.
				a = cl>>24;
				r = cl >> 16 & 0xff;
				g = cl >> 8 & 0xff;
				b = cl & 0xff;
			
				// contrast multiplies and light adds before clamping to 0..255; contrast 2 and
				// light 10 turn 100 into 210.
				r = r * contrast + light;
				g = g * contrast + light;
				b = b * contrast + light;
				
				if (r > 255) {r = 255;} else if (r < 0) {r = 0;}
				if (g > 255) {g = 255;} else if (g < 0) {g = 0;}
				if (b > 255) {b = 255;} else if (b < 0) {b = 0;}
				
				src.argb[x + y * src.w] = a << 24 | r << 16 | g << 8 | b;
			}    
		}
		return src;
	}


	/**
	 * 负片效果
	 * @param src CWAImageARGB
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB negative(CWAImageARGB src){
		int r, g, b, a;
		for(int y=0;y<src.h;y++){
			for(int x=0;x<src.w;x++){
				int   cl  =  src.argb[y*src.w+x];
				a= cl>>24;
				r=(cl>>16) & 0xff; 
				g=(cl>>8) & 0xff; 
				b=cl & 0xff;
				
				src.argb[y*src.w+x]=a<<24|((255-r)<<16)|((255-g)<<8)|(255-b);
			}
		}
		return src;
	}


	/**
	 * 将图像设置为透明
	 * @param src
	 * @param alpha 0~255，超出范围时不做处理
	 * @return
	 */
	public static CWAImageARGB transparent(CWAImageARGB src,int alpha) {
		if (alpha<0||alpha>255){
			return src;
		}

		for (int i = 0; i < src.length; i++) {
			// Transparent white and fully clear pixels keep their value, so the background stays
			// invisible.
			if (src.argb[i] == 0xffffff||src.argb[i] ==0 ){
				continue;
			}
			// Opaque black becomes fully transparent rather than taking the new alpha.
			if (src.argb[i] == 0xff000000) {
				src.argb[i] = src.argb[i] & 0x00000000;
			} else {
				src.argb[i] = alpha << 24 | (0x00ffffff & src.argb[i]);
			}
		}
		return src;
	}
	
	/**
	 * 将图像设置为透明
	 * @param image
	 * @param alpha 0~255，超出范围时不做处理
	 * @return
	 */
	public static  Image transparent(Image image,int alpha) 
	{
		CWAImageARGB ia = new CWAImageARGB();
		int w = image.getWidth();
		int h = image.getHeight();
		Image bg = Image.createImage(w, h);
		//每张画面都要添加这段代码
		bg.getGraphics().setColor(0x000000);// 设置画笔颜色
		bg.getGraphics().fillRect(0,0 ,w,h);
		bg.getGraphics().drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
		ia.init(CWATools.getPixels(bg), w, h);
		transparent(ia,alpha);
		Image img = CWATools.drawPixels(ia.argb, ia.w, ia.h,true);
		ia.release();
		return img;
	}

	
	/**
	 * 为图像着色
	 * @param src CWAImageARGB
	 * @param alpha int 0~255，超出范围时不设置透明度
	 * @param r int
	 * @param g int
	 * @param b int
	 * @return 
	 */
	public static CWAImageARGB changeColor(CWAImageARGB src, int alpha, int r, int g ,int b) {

			for (int i = 0; i < src.argb.length; i++) {
				// Transparent white background is skipped; every other pixel gets the flat colour,
				// with alpha 0 in its top byte when alpha is out of range.
				if (src.argb[i] == 0x00ffffff) {	continue;	}

				if (alpha>=0&&alpha<=255) {	
					src.argb[i] = alpha << 24 | (r << 16 | g << 8 | b);
			}
			else{
				src.argb[i] = (r << 16 | g << 8 | b);
			}

			}
		
		return src;
	}
	/**
	 * 2D纹理映射
	 * @param src
	 * @param face
	 * @param mode
	 * @return
	 */
	public static CWAImageARGB texture2D(CWAImageARGB src,CWAImageARGB face, byte mode) {
		int i = 0, j = 0, s_x, s_y;
		if (mode == TEXTURE_MIX) {
			// In MIX mode the source is first brightened strongly (value*5+5, clamped to 255)
			// before it is ANDed with the texture, so texture colours dominate.
			src = reLightContrast(src,5,5);
		}
		for (s_y = 0; s_y < src.h; s_y++) {
			for (s_x = 0; s_x < src.w; s_x++) {
				int s_color = src.argb[s_y * src.w + s_x];
				// i and j walk the face image with wrap-around, so a smaller texture is tiled over
				// src starting at its top-left corner.
				int t_color = face.argb[i * face.w + j];
				// Only pixels with a non-zero alpha byte take the texture; transparent background
				// from getImageARGB is kept.
				if (s_color >> 24 != 0) {
					if (mode == TEXTURE_MIX) {
						src.argb[s_y * src.w + s_x] = s_color & t_color;
					} else if (mode == TEXTURE_BLEND) {
						src.argb[s_y * src.w + s_x] = s_color | t_color;
					} else if (mode == TEXTURE_REPLACE) {
						src.argb[s_y * src.w + s_x] = t_color;
					}
					
				}
				if (j < face.w-1) {
					j++;
				} else {
					j = 0;
				}
				
			}
			if (i < face.h-1) {
				i++;
			} else {
				i = 0;
			}
			j = 0;
		}


		return src;
	}

	
	/**
	 * 黑白漫画
	 * @param src CWAImageARGB
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB blackWhite(CWAImageARGB src)
	{
		int r, g, b, a, grey;
		for(int y=0;y<src.h;y++){
			for(int x=0;x<src.w;x++){
				int cl  =  src.argb[y*src.w+x];
				a =cl >> 24;
				r = cl >> 16 & 0xff;
				g = cl >> 8 & 0xff;
				b = cl & 0xff;
				// Luma weights 0.299, 0.587 and 0.114 sum to 1, so grey stays within 0..255.
				grey = (int) (0.299 * r + 0.587 * g + 0.114 * b);
				r = grey;
				g = grey;
				b = grey;
				// Pure white and pure black are made transparent instead of grey.
				if(src.argb[y*src.w+x]!=0xffffffff&&src.argb[y*src.w+x]!=0xff000000){
					src.argb[y*src.w+x] = a << 24 | r << 16 | g << 8 | b;
					
				}else{
					src.argb[y*src.w+x]=src.argb[y*src.w+x]&0x00ffffff;
				}
			}   
		}
		
		return src;
	}
	
	/**
	 * 黑白漫画
	 * @param image Image
	 * @return Image
	 */
	public static  Image blackWhite(Image image)
	{
		CWAImageARGB ia = new CWAImageARGB();
		int r, g, b, a, grey;
		ia.init(CWATools.getPixels(image), image.getWidth(), image.getHeight());
		for(int y=0;y<ia.h;y++){
			for(int x=0;x<ia.w;x++){
				int cl  =  ia.argb[y*ia.w+x];
				a =cl >> 24;
				r = cl >> 16 & 0xff;
				g = cl >> 8 & 0xff;
				b = cl & 0xff;
				grey = (int) (0.299 * r + 0.587 * g + 0.114 * b);
				r = grey;
				g = grey;
				b = grey;
				if(ia.argb[y*ia.w+x]!=0xffffffff&&ia.argb[y*ia.w+x] !=0xff000000){
					ia.argb[y*ia.w+x] = a << 24 | r << 16 | g << 8 | b;
					
				}else{
					ia.argb[y*ia.w+x]=ia.argb[y*ia.w+x]&0x00ffffff;
				}
			}   
		}
		Image img = CWATools.drawPixels(ia.argb, ia.w, ia.h, true);
		ia.release();
		return img;
	}
	
	
	
	/**
	 * 铅笔画
	 * @param src CWAImageARGB
	 * @return CWAImageARGB
	 */	
	public static CWAImageARGB crayon(CWAImageARGB src)
	{

		int r, g, b, a, r_v,g_v,b_v,belowR,belowG,belowB,rightR,rightG,rightB,belowPix,rightPix;
		for(int y=0;y<src.h;y++){
			for(int x=0;x<src.w;x++){
				int cl  =  src.argb[y*src.w+x];
				a = cl >> 24;
				r = cl >> 16 & 0xff;
				g = cl >> 8 & 0xff;
				b = cl & 0xff;
			
				
				// Pixels past the bottom or right edge count as black, which gives a strong edge
				// along the border.
				if(y+1==src.h){
					belowR=0;
					belowG=0;
					belowB=0;
				}else{
					belowPix=src.argb[x+(y+1)*src.w];
					belowR=belowPix >> 16&0xFF;
					belowG=belowPix >> 8&0xFF;
					belowB=belowPix&0xFF;
				}
				
				if(x+1==src.w){
					rightR=0;
					rightG=0;
					rightB=0;
				}else{
					rightPix=src.argb[x+1+y*src.w];
					rightR=rightPix >> 16&0xFF;
					rightG=rightPix >> 8&0xFF;
					rightB=rightPix&0xFF;
				}
				// The edge strength weights the vertical difference twice; it can reach about 441,
				// so it is held at 255 to stay inside its channel.
				r_v = Math.min(255, (int) Math.sqrt((r-belowR)*(r-belowR)*2+((r-rightR)*(r-rightR))));
				g_v = Math.min(255, (int) Math.sqrt((g-belowG)*(g-belowG)*2+((g-rightG)*(g-rightG))));
				b_v = Math.min(255, (int) Math.sqrt((b-belowB)*(b-belowB)*2+((b-rightB)*(b-rightB))));
				
				src.argb[y*src.w+x] = a << 24 | 255 - r_v << 16 | 255 - g_v << 8 | 255 - b_v;
			}
		}
		return src;
	}
	
	
	/**
	 * 土灰画
	 * @param src CWAImageARGB
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB earthTone(CWAImageARGB src)
	{
		int r, g, b, a;
		for(int y=0;y<src.h;y++){
			for(int x=0;x<src.w;x++){
				int cl  =  src.argb[y*src.w+x];
				a =cl >> 24;
				r = cl >> 16 & 0xff;
				g = cl >> 8 & 0xff;
				b = cl & 0xff;

				// Each channel is scaled by its luma weight alone, with no sum, which darkens and
				// browns the colour rather than greying it.
				r = (int) (0.299 * r);
				g = (int) (0.587 * g);
				b = (int) (0.114 * b);
				
				src.argb[y*src.w+x] = a << 24 | r << 16 | g << 8 | b;
					
			}
		}
		return src;
	}
	
	/**
	 * 蒙克画
	 * @param src CWAImageARGB
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB neonLight(CWAImageARGB src)
	{
		
		int r, g, b, a,r_v,g_v,b_v,belowR,belowG,belowB,rightR,rightG,rightB,belowPix,rightPix;
		for(int y=0;y<src.h;y++){
			for(int x=0;x<src.w;x++){
				int cl  =  src.argb[y*src.w+x];
				a = cl >> 24;
				r = cl >> 16 & 0xff;
				g = cl >> 8 & 0xff;
				b = cl & 0xff;
				
				if(y+1==src.h){
					belowR=0;
					belowG=0;
					belowB=0;
				}else{
					belowPix=src.argb[x+(y+1)*src.w];
					belowR=belowPix >> 16&0xFF;
					belowG=belowPix >> 8&0xFF;
					belowB=belowPix&0xFF;
				}
				
				if(x+1==src.w){
					rightR=0;
					rightG=0;
					rightB=0;
				}else{
					rightPix=src.argb[x+1+y*src.w];
					rightR=rightPix >> 16&0xFF;
					rightG=rightPix >> 8&0xFF;
					rightB=rightPix&0xFF;
				}
				
				
				r_v = Math.min(255, (int) Math.sqrt((r-belowR)*(r-belowR)*2+((r-rightR)*(r-rightR))));
				g_v = Math.min(255, (int) Math.sqrt((g-belowG)*(g-belowG)*2+((g-rightG)*(g-rightG))));
				b_v = Math.min(255, (int) Math.sqrt((b-belowB)*(b-belowB)*2+((b-rightB)*(b-rightB))));

				src.argb[y*src.w+x] = a << 24 | r_v << 16 | g_v << 8 | b_v;
				
			}
		}
		return src;
	}
 
	/**
	 * 以指定点为中点旋转
	 * @param src CWAImageARGB
	 * @param xoffset int
	 * @param yoffset int
	 * @param angle double
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB rotate(CWAImageARGB src, int xoffset ,int yoffset,double angle)
	{
		// Angles within one degree of a multiple of 360 return the image unchanged, so no new
		// buffer is made for a near-identity turn.
		if (Math.abs(angle%360)<1) { return src;}
		int x_reach,y_reach;
		// Takes the farther horizontal edge from the pivot, so the radius below covers every
		// pixel; for w=100, xoffset=30 gives x_reach=70.
		x_reach = (xoffset > src.w/2)?(xoffset):(src.w- xoffset);
		y_reach = (yoffset > src.h/2)?(yoffset):(src.h -yoffset);
		double r = Math.sqrt(x_reach*x_reach+y_reach*y_reach);

		// The output is a square of side 2r+1 so any pixel turned about the pivot stays inside;
		// x_reach=70, y_reach=0 gives r=70 and a 141x141 buffer.
		int sw = (int)(r*2+1), sh= sw;
		int rotated[] = new int[sw*sh];

		angle = angle*(Math.PI)/180;
		int x_src, y_src;

		for(x_src = 0; x_src<src.w;x_src++)
		{
			for(y_src = 0;y_src < src.h; y_src++)
			{
				int color = src.argb[y_src*src.w+x_src];

				// Only pixels with a non-zero alpha byte are copied; the rest of rotated stays 0,
				// which is fully transparent.
				if(color >>> 24 != 0)
				{
					int x_rs, y_rs;
					// r is added so the pivot lands at the centre of the new square; coordinates
					// are truncated, so some target pixels stay 0 and show as gaps.
					x_rs = (int)(r+(x_src-xoffset)*Math.cos(angle)+(y_src-yoffset)*Math.sin(angle));
					y_rs = (int)(r+(y_src-yoffset)*Math.cos(angle)-(x_src-xoffset)*Math.sin(angle));
					rotated[y_rs*sw+x_rs]=src.argb[y_src*src.w+x_src];
				}
			}
		 
		}
		// The image now has the square size, and x and y are left as they were, so callers must
		// account for the larger frame themselves.
		src.init(rotated, sw ,sh);
		return src;

	}

}
