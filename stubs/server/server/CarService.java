/*
 * The stand-in server's used-car data, shared by the :8000 calls: cars, brands with their
 * series, cities with their markets, from the seed files car_*.json. Cars keep the app's field
 * names (id, na, cp, imgs, ...) plus what the server filters on (br, se, mo, pl, mkid, con, ...)
 * and the seller's (userid, carstatus 2 pending / 4 reviewed / 8 sold, ym, senddate).
 * Car pictures are made here: a coloured block, darker in its middle, for each picture name.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CarService {

	private final StandInServer mServer;
	public final List<JSONObject> mCars = new CopyOnWriteArrayList<JSONObject>();
	public final JSONArray mBrands;
	public final JSONArray mMarkets;
	/**
	 * Buyers' subscriptions (svr/personbook, listed by svr/personbooklist): detailid, cusid,
	 * citys, pricemm, con as the app sends them.
	 */
	public final List<JSONObject> mBooks = new CopyOnWriteArrayList<JSONObject>();

	CarService(StandInServer server) throws IOException {
		mServer = server;
		for (Object o : JSON.parseArray(server.seed("car_cars.json"))) {
			addCar((JSONObject) o);
		}
		mBrands = JSON.parseArray(server.seed("car_brands.json"));
		mMarkets = JSON.parseArray(server.seed("car_markets.json"));
		for (int i = 0; i < mBrands.size(); i++) {
			JSONObject brand = mBrands.getJSONObject(i);
			picture(brand.getString("id"), i);
			JSONArray series = brand.getJSONArray("series");
			for (int j = 0; j < series.size(); j++) {
				picture("s" + series.getJSONObject(j).getString("sid"), i + j);
			}
		}
	}

	/** Keeps a car and makes its pictures (name and name_cn for each of its imgs). */
	public JSONObject addCar(JSONObject car) {
		mCars.add(car);
		String[] imgs = car.getString("imgs").split(",");
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i].length() > 0 && !mServer.mImages.containsKey(imgs[i])) {
				picture(imgs[i], mCars.size() + i);
				picture(imgs[i] + "_cn", mCars.size() + i);
			}
		}
		return car;
	}

	public JSONObject car(String id) {
		for (JSONObject car : mCars) {
			if (car.getString("id").equals(id)) {
				return car;
			}
		}
		return null;
	}

	/** A placeholder picture: a block whose colour follows n, darker in its middle. */
	void picture(String name, int n) {
		try {
			BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
			Color c = Color.getHSBColor((n * 0.13f) % 1f, 0.5f, 0.85f);
			for (int y = 0; y < 90; y++) {
				for (int x = 0; x < 120; x++) {
					img.setRGB(x, y, (x > 30 && x < 90 && y > 25 && y < 65 ? c.darker() : c).getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			mServer.mImages.put(name, out.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
