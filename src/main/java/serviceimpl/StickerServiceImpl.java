package serviceimpl;

import stickers.StickerService;

public class StickerServiceImpl implements StickerService {
}
